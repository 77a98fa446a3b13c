package io.element.android.features.linknewdevice.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.FeatureEntryPoint

/** Signs another device in to this account with a one-time code shown here. */
interface LinkNewDeviceEntryPoint : FeatureEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, callback: Callback): Node

    interface Callback : Plugin {
        fun onDone()
    }
}
