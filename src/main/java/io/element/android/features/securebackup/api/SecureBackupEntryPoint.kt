package io.element.android.features.securebackup.api

import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import io.element.android.libraries.architecture.FeatureEntryPoint

/**
 * The key backup screens, starting at [Params.initialElement].
 */
interface SecureBackupEntryPoint : FeatureEntryPoint {
    fun createNode(parentNode: Node, buildContext: BuildContext, params: Params, callback: Callback): Node

    data class Params(val initialElement: InitialTarget) : Plugin

    sealed interface InitialTarget {
        /** The key backup settings, with the server copy of the key (S-key). */
        data object Root : InitialTarget

        data object EnterRecoveryKey : InitialTarget

        /** Generates a recovery key and turns recovery on. */
        data object SetUpRecovery : InitialTarget
    }

    interface Callback : Plugin {
        fun onDone()
    }
}
