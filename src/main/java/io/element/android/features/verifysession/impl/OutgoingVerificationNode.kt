/*
 * Drives the outgoing verification screen from the verification service's flow state. The node
 * collects that state and picks the title, subtitle, emoji row and buttons from it. Each button
 * press becomes a service call, launched in a coroutine scope tied to the composition. Reaching
 * DidFinish hands control back through the callback's onDone, and the back button cancels the
 * verification and then calls onBack. DefaultOutgoingVerificationEntryPoint builds the node and
 * passes the params and the callback together as its plugins.
 */
package io.element.android.features.verifysession.impl

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.verifysession.api.OutgoingVerificationEntryPoint
import io.element.android.libraries.designsystem.atomic.molecules.ButtonColumnMolecule
import io.element.android.libraries.designsystem.atomic.molecules.IconTitleSubtitleMolecule
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.verification.SessionVerificationService
import io.element.android.libraries.matrix.api.verification.VerificationFlowState
import kotlinx.coroutines.launch

/**
 * Asks another session of the user to confirm this one, shows the emojis to compare, and ends
 * the flow once both sides said they match.
 */
class OutgoingVerificationNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val sessionVerificationService: SessionVerificationService,
) : Node(buildContext, plugins = plugins) {
    /**
     * Looked up again on each access from the node's plugins. single() throws unless exactly one
     * Callback is in the list, and the entry point below passes exactly one.
     */
    private val callback get() = plugins<OutgoingVerificationEntryPoint.Callback>().single()

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun View(modifier: Modifier) {
        // collectAsState turns the service's flow into Compose state, so every new flow state
        // recomposes the whole screen below.
        val flowState by sessionVerificationService.verificationFlowState.collectAsState()
        val coroutineScope = rememberCoroutineScope()
        // Keyed on the state, the effect reruns only when the state changes. onDone therefore
        // fires once per move into DidFinish, not on every recomposition.
        LaunchedEffect(flowState) {
            if (flowState == VerificationFlowState.DidFinish) callback.onDone()
        }
        // Initial, DidCancel and DidFail all lead to the open-existing-session texts. Received
        // emoji data asks for a comparison. Every other state, DidFinish included, shows the
        // waiting texts.
        val (title, subtitle) = when (flowState) {
            VerificationFlowState.Initial, VerificationFlowState.DidCancel, VerificationFlowState.DidFail ->
                R.string.screen_session_verification_open_existing_session_title to R.string.screen_session_verification_open_existing_session_subtitle
            is VerificationFlowState.DidReceiveVerificationData ->
                R.string.screen_session_verification_compare_emojis_title to R.string.screen_session_verification_compare_emojis_subtitle
            else -> R.string.screen_session_verification_waiting_title to R.string.screen_session_verification_waiting_subtitle
        }
        // The back button launches the cancel and calls onBack straight away, without waiting for
        // the cancel to complete.
        Scaffold(
            modifier = modifier,
            topBar = {
                TopAppBar(title = {}, navigationIcon = {
                    BackButton(onClick = {
                        coroutineScope.launch { sessionVerificationService.cancelVerification() }
                        callback.onBack()
                    })
                })
            },
        ) { padding ->
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // The computer icon stays the same in every state; only the texts chosen above
                // change.
                IconTitleSubtitleMolecule(
                    title = stringResource(title),
                    subTitle = stringResource(subtitle),
                    iconStyle = BigIcon.Style.Default(CompoundIcons.Computer()),
                    modifier = Modifier.padding(top = 24.dp),
                )
                (flowState as? VerificationFlowState.DidReceiveVerificationData)?.let { data ->
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)) {
                        // Emojis appear only while the state carries verification data. Each one
                        // gets a 64 dp column with its description centred under it, and FlowRow
                        // wraps the columns onto further lines when the width runs out.
                        data.emojis.forEach { emoji ->
                            Column(modifier = Modifier.width(64.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                                Text(emoji.emoji, style = ElementTheme.typography.fontHeadingLgBold.copy(fontSize = 32.sp))
                                Text(emoji.description, style = ElementTheme.typography.fontBodySmRegular, textAlign = TextAlign.Center)
                            }
                        }
                    }
                }
                // Takes all the height left over in the column, which pushes the buttons to the
                // bottom of the screen.
                androidx.compose.foundation.layout.Spacer(Modifier.weight(1f))
                ButtonColumnMolecule(modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp)) {
                    // Waiting states, and any other state not listed here, show no buttons, so the
                    // user can only go back.
                    when (flowState) {
                        // The same request button serves the first attempt and every retry after a
                        // cancel or failure.
                        VerificationFlowState.Initial, VerificationFlowState.DidCancel, VerificationFlowState.DidFail -> Button(
                            text = stringResource(R.string.screen_session_verification_request),
                            onClick = { coroutineScope.launch { sessionVerificationService.requestCurrentSessionVerification() } },
                            modifier = Modifier.fillMaxWidth(),
                        )
                        is VerificationFlowState.DidReceiveVerificationData -> {
                            // Approving only reports the match to the service. The screen closes
                            // once the state reaches DidFinish and the effect above calls onDone.
                            Button(
                                text = stringResource(R.string.screen_session_verification_they_match),
                                onClick = { coroutineScope.launch { sessionVerificationService.approveVerification() } },
                                modifier = Modifier.fillMaxWidth(),
                            )
                            // A mismatch cancels the verification instead of approving it. If the
                            // state then becomes DidCancel, the request button comes back.
                            OutlinedButton(
                                text = stringResource(R.string.screen_session_verification_they_dont_match),
                                onClick = { coroutineScope.launch { sessionVerificationService.cancelVerification() } },
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                        else -> Unit
                    }
                }
            }
        }
    }
}

/**
 * Lists params and callback together as the node's plugins; the node finds the callback in that
 * list by its type.
 */
class DefaultOutgoingVerificationEntryPoint(
    private val sessionVerificationService: SessionVerificationService,
) : OutgoingVerificationEntryPoint {
    override fun createNode(
        parentNode: Node,
        buildContext: BuildContext,
        params: OutgoingVerificationEntryPoint.Params,
        callback: OutgoingVerificationEntryPoint.Callback,
    ): Node = OutgoingVerificationNode(buildContext, listOf(params, callback), sessionVerificationService)
}
