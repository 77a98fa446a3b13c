/*
 * Declares how a host opens the room details editing screen as a child node, supplying a callback
 * for navigation.
 */
package io.element.android.features.roomdetailsedit.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.FeatureEntryPoint

interface RoomDetailsEditEntryPoint : FeatureEntryPoint {
    fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        callback: Callback,
    ): Node

    interface Callback : Plugin {
        /**
         * The host implements this to perform navigation to security and privacy settings.
         */
        fun navigateToSecurityAndPrivacy()
    }
}
