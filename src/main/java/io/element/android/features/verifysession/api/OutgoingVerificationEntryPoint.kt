/*
 * Declares how another feature opens outgoing verification: createNode builds the node from the
 * params and the callback, which are typed as plugins so both can travel in the node's plugin
 * list.
 */
package io.element.android.features.verifysession.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.FeatureEntryPoint
import io.element.android.libraries.matrix.api.verification.VerificationRequest

/**
 * Verifies this session with emojis shown on another session of the user.
 */
interface OutgoingVerificationEntryPoint : FeatureEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: Callback): Node

    data class Params(
        val showDeviceVerifiedScreen: Boolean,
        val verificationRequest: VerificationRequest.Outgoing,
    ) : Plugin

    /**
     * The node shown here calls onDone once the flow reaches DidFinish, and onBack from its back
     * button.
     */
    interface Callback : Plugin {
        fun onDone()
        fun onBack()
        fun navigateToLearnMoreAboutEncryption()
    }
}
