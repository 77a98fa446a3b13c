/*
 * Runs a session's post-login verification flow. It starts on a method-selection screen and,
 * depending on the user's choice, pushes either an emoji verification screen or a recovery-key
 * screen onto its back stack. Verifying or skipping from the selection screen ends the flow by
 * calling the parent's Callback directly. Finishing either pushed screen also calls the parent
 * first, then reports the method used to SetkaLoginRecoverySync on the session-wide coroutine
 * scope, with a time limit. Going back from emoji verification pops to the selection screen.
 */
package io.element.android.appnav.setka

import android.annotation.SuppressLint
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.navmodel.backstack.BackStack
import com.bumble.appyx.navmodel.backstack.operation.pop
import com.bumble.appyx.navmodel.backstack.operation.push
import dev.zacsweers.metro.Assisted
import dev.zacsweers.metro.AssistedInject
import io.element.android.annotations.ContributesNode
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.features.verifysession.api.OutgoingVerificationEntryPoint
import io.element.android.libraries.architecture.BackstackView
import io.element.android.libraries.architecture.BaseFlowNode
import io.element.android.libraries.architecture.createNode
import io.element.android.libraries.di.SessionScope
import io.element.android.libraries.di.annotations.SessionCoroutineScope
import io.element.android.libraries.matrix.api.setka.SetkaLoginVerificationFallbackMethod
import io.element.android.libraries.matrix.api.verification.VerificationRequest
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.parcelize.Parcelize
import timber.log.Timber

@ContributesNode(SessionScope::class)
@AssistedInject
class SetkaLoginVerificationFlowNode(
    @Assisted buildContext: BuildContext,
    @Assisted plugins: List<Plugin>,
    private val setkaLoginRecoverySync: SetkaLoginRecoverySync,
    private val outgoingVerificationEntryPoint: OutgoingVerificationEntryPoint,
    private val secureBackupEntryPoint: SecureBackupEntryPoint,
    @SessionCoroutineScope private val sessionCoroutineScope: CoroutineScope,
) : BaseFlowNode<SetkaLoginVerificationFlowNode.NavTarget>(
    backstack = BackStack(
        initialElement = NavTarget.MethodSelection,
        savedStateMap = buildContext.savedStateMap,
    ),
    buildContext = buildContext,
    plugins = plugins,
) {
    /**
     * Exactly one Callback must be among the plugins. With none, or with more than one,
     * singleOrNull yields null and construction throws IllegalArgumentException.
     */
    private val callback: Callback = this.plugins
        .filterIsInstance<Callback>()
        .singleOrNull()
        ?: throw IllegalArgumentException("Make sure to actually pass a Callback plugin to your node")

    interface Callback : Plugin {
        fun onDone()
    }

    /**
     * Builds the node from the two per-call arguments plus the four injected dependencies, passed
     * in the constructor's parameter order.
     */
    class MetroFactory(
        private val setkaLoginRecoverySync: SetkaLoginRecoverySync,
        private val outgoingVerificationEntryPoint: OutgoingVerificationEntryPoint,
        private val secureBackupEntryPoint: SecureBackupEntryPoint,
        private val sessionCoroutineScope: CoroutineScope,
    ) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = SetkaLoginVerificationFlowNode(
            buildContext, plugins, setkaLoginRecoverySync, outgoingVerificationEntryPoint, secureBackupEntryPoint, sessionCoroutineScope,
        )
    }

    /**
     * The parent is told first, so leaving the flow never waits on the network. The report to the
     * server then runs on its own, and its outcome never reaches the parent.
     */
    private fun finishWithFallback(method: SetkaLoginVerificationFallbackMethod) {
        callback.onDone()
        // The sync runs on the session's scope: the parent removes this node once told, and the
        // server must still hear of the fallback.
        sessionCoroutineScope.launch {
            // getOrThrow turns a failed Result into an exception, and runCatching also catches the
            // timeout. Every failure is only logged: nothing is retried and the user is not shown
            // anything.
            runCatching {
                withTimeout(FALLBACK_COMPLETE_TIMEOUT) {
                    setkaLoginRecoverySync.completeFallbackAndSync(method).getOrThrow()
                }
            }.onFailure { error ->
                Timber.w(error, "Setka login fallback sync failed")
            }
        }
    }

    /**
     * The targets are Parcelable so the back stack can be written to savedStateMap and restored
     * after process death, always starting from MethodSelection.
     */
    sealed interface NavTarget : Parcelable {
        @Parcelize
        data object MethodSelection : NavTarget

        @Parcelize
        data object EmojiVerification : NavTarget

        @Parcelize
        data object RecoveryKey : NavTarget
    }

    override fun resolve(navTarget: NavTarget, buildContext: BuildContext): Node {
        return when (navTarget) {
            NavTarget.MethodSelection -> {
                // This local callback shadows the class field of the same name, which is why the
                // finishing methods reach the parent through the qualified this reference.
                val callback = object : SetkaLoginVerificationNode.Callback {
                    override fun onVerified() {
                        this@SetkaLoginVerificationFlowNode.callback.onDone()
                    }

                    // Skipping ends the flow exactly like verifying does, and no fallback method
                    // is reported to the server.
                    override fun onSkipVerification() {
                        this@SetkaLoginVerificationFlowNode.callback.onDone()
                    }

                    override fun onUseEmojiVerification() {
                        backstack.push(NavTarget.EmojiVerification)
                    }

                    override fun onUseRecoveryKey() {
                        backstack.push(NavTarget.RecoveryKey)
                    }
                }
                createNode<SetkaLoginVerificationNode>(buildContext, plugins = listOf(callback))
            }
            NavTarget.EmojiVerification -> {
                // Asks for an outgoing verification of the current session, hosted as a child of
                // this node.
                outgoingVerificationEntryPoint.createNode(
                    parentNode = this,
                    buildContext = buildContext,
                    params = OutgoingVerificationEntryPoint.Params(
                        true,
                        VerificationRequest.Outgoing.CurrentSession,
                    ),
                    callback = object : OutgoingVerificationEntryPoint.Callback {
                        override fun onDone() {
                            finishWithFallback(SetkaLoginVerificationFallbackMethod.EMOJI)
                        }

                        // Pops back to MethodSelection, since EmojiVerification is only ever
                        // pushed on top of it.
                        override fun onBack() {
                            backstack.pop()
                        }

                        // Deliberately empty, so the request is ignored here.
                        override fun navigateToLearnMoreAboutEncryption() {
                            // Not used in this flow
                        }
                    }
                )
            }
            NavTarget.RecoveryKey -> {
                // Opens secure backup directly on recovery-key entry rather than on its usual
                // first screen.
                secureBackupEntryPoint.createNode(
                    parentNode = this,
                    buildContext = buildContext,
                    params = SecureBackupEntryPoint.Params(
                        SecureBackupEntryPoint.InitialTarget.EnterRecoveryKey,
                    ),
                    callback = object : SecureBackupEntryPoint.Callback {
                        // Only completion is handled here: this callback has no back method,
                        // unlike the emoji one.
                        override fun onDone() {
                            finishWithFallback(SetkaLoginVerificationFallbackMethod.RECOVERY_KEY)
                        }
                    },
                )
            }
        }
    }

    @SuppressLint("ComposeModifierMissing")
    @Composable
    override fun View(modifier: Modifier) {
        // Shows whichever target is currently on top of the back stack.
        BackstackView(modifier = modifier)
    }

    private companion object {
        /**
         * If the sync has not finished within 30 seconds, withTimeout cancels it and the failure
         * is logged in finishWithFallback.
         */
        private val FALLBACK_COMPLETE_TIMEOUT = 30.seconds
    }
}
