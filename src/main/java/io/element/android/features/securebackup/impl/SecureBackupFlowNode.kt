/*
 * Runs a two-screen backstack that starts at the key backup settings and can push the recovery-key
 * entry screen on top. The settings screen reports completion to every Callback plugin supplied by
 * the caller. The entry screen is given its own callback that only pops it, so finishing recovery
 * returns to the settings instead of leaving the flow. The backstack restores from the build
 * context's saved state, which is why its targets are Parcelable.
 */
package io.element.android.features.securebackup.impl

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.node.node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyNode
import io.element.android.features.securebackup.impl.enter.SecureBackupEnterRecoveryKeyPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootPresenter
import io.element.android.features.securebackup.impl.root.SecureBackupRootView
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import kotlinx.parcelize.Parcelize

/**
 * The key backup settings, from which the recovery key can be entered.
 */
class SecureBackupFlowNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val rootPresenter: SecureBackupRootPresenter,
    private val enterRecoveryKeyPresenter: () -> SecureBackupEnterRecoveryKeyPresenter,
) : BaseFlowNode<SecureBackupFlowNode.NavTarget>(
    backstack = BackStack(initialElement = NavTarget.Root, savedStateMap = buildContext.savedStateMap),
    buildContext = buildContext,
    plugins = plugins,
) {
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object Root : NavTarget

        @Parcelize
        data object EnterRecoveryKey : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node = when (navTarget) {
        // The same rootPresenter instance is reused whenever the root is resolved again.
        NavTarget.Root -> node(buildContext) { modifier ->
            SecureBackupRootView(
                state = rootPresenter.present(),
                onBackClick = { plugins<SecureBackupEntryPoint.Callback>().forEach { it.onDone() } },
                onConfirmRecoveryKeyClick = { backstack.push(NavTarget.EnterRecoveryKey) },
                modifier = modifier,
            )
        }
        // Each time this target is resolved, the factory supplies a new presenter, so no presenter
        // is shared between visits.
        NavTarget.EnterRecoveryKey -> {
            // The caller's plugins are not passed to the child, so its Done only pops back here
            // instead of closing the whole flow.
            val callback = object : SecureBackupEntryPoint.Callback {
                override fun onDone() {
                    backstack.pop()
                }
            }
            SecureBackupEnterRecoveryKeyNode(buildContext, listOf(callback), enterRecoveryKeyPresenter())
        }
    }

    @Composable
    override fun View(modifier: Modifier) {
        BackstackView(modifier)
    }
}
