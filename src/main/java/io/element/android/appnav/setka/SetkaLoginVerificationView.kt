/*
 * Draws the Setka login verification screen from a SetkaLoginVerificationState: a lock header,
 * optional IP and region lines, a status error line, an optional e-mail code section, and two
 * fallback buttons at the bottom. While the state is loading, the e-mail section and the buttons
 * are hidden and a centred spinner is laid over the content. The help dialog is local UI state,
 * separate from the state object. E-mail code input goes back to the state's eventSink as events.
 * The emoji and recovery key buttons call the screen's callbacks directly instead.
 */
package io.element.android.appnav.setka

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.appnav.R
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.atomic.molecules.ButtonColumnMolecule
import io.element.android.libraries.designsystem.atomic.molecules.IconTitleSubtitleMolecule
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.dialogs.AlertDialog
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

private val placeholderLambda: @Composable () -> Unit = {}

private val helpIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.HelpSolid(),
        contentDescription = null,
    )
}

@Composable
fun SetkaLoginVerificationView(
    state: SetkaLoginVerificationState,
    onUseEmojiVerification: () -> Unit,
    onUseRecoveryKey: () -> Unit,
    onVerified: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Held only in composition, so the dialog is not part of the state and is not restored from
    // it.
    var showHelpDialog by remember { mutableStateOf(false) }
    // Resolved here because the semantics block below is not composable and cannot call
    // stringResource itself.
    val helpContentDescription = stringResource(R.string.screen_setka_login_verification_help_content_description)
    // Picks a resource id, not text; it is turned into a string in the header further down.
    val subtitle = if (state.recoveryBackupAvailable) {
        R.string.screen_setka_login_verification_subtitle
    } else {
        R.string.screen_setka_login_verification_subtitle_no_backup
    }

    if (showHelpDialog) {
        val title = stringResource(R.string.screen_setka_login_verification_help_title)
        val body = stringResource(R.string.screen_setka_login_verification_help_body)
        // Dismissing is the dialog's only way out, and it just flips the local flag back.
        AlertDialog(
            onDismissRequest = { showHelpDialog = false },
            title = title,
            content = body,
        )
    }

    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = {},
                actions = {
                    IconButton(
                        onClick = { showHelpDialog = true },
                        modifier = Modifier.semantics {
                            // The button's description comes from this semantics entry, which is
                            // why the icon below has a null description.
                            contentDescription = helpContentDescription
                        },
                    ) {
                        Icon(CompoundIcons.Help(), contentDescription = null)
                    }
                },
            )
        },
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(padding),
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                IconTitleSubtitleMolecule(
                    modifier = Modifier.padding(start = 16.dp, top = 24.dp, end = 16.dp),
                    title = stringResource(id = R.string.screen_setka_login_verification_title),
                    subTitle = stringResource(id = subtitle),
                    iconStyle = BigIcon.Style.Default(CompoundIcons.LockSolid()),
                )
                // A blank IP drops both the line and its spacer, so no empty gap is left.
                if (state.ip.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.screen_setka_login_verification_ip, state.ip),
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
                // No spacer here, so the region line sits directly under the IP line, or under the
                // header when there is no IP.
                if (state.region.isNotBlank()) {
                    Text(
                        text = stringResource(R.string.screen_setka_login_verification_region, state.region),
                        color = ElementTheme.colors.textSecondary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodyMdRegular,
                    )
                }
                // Only flags that loading the status failed; the fallback buttons below stay
                // available.
                if (state.statusLoadError) {
                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = stringResource(R.string.screen_setka_login_verification_status_error),
                        color = ElementTheme.colors.textCriticalPrimary,
                        textAlign = TextAlign.Center,
                        style = ElementTheme.typography.fontBodySmRegular,
                    )
                }
                // The e-mail section needs a hint to show and is hidden during loading, when the
                // overlay covers the screen.
                if (state.emailHint != null && !state.isLoading) {
                    Spacer(Modifier.height(24.dp))
                    EmailCodeSection(state, onVerified)
                }
                // The Column fills the height, so this weighted spacer takes all free space and
                // pushes the buttons to the bottom.
                Spacer(Modifier.weight(1f))
                // Hiding the buttons during loading stops either fallback from being started while
                // the overlay is up.
                if (!state.isLoading) {
                    ButtonColumnMolecule(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 24.dp),
                    ) {
                        Button(
                            text = stringResource(R.string.screen_setka_login_verification_fallback_emoji),
                            onClick = onUseEmojiVerification,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Button(
                            text = stringResource(R.string.screen_setka_login_verification_fallback_recovery),
                            onClick = onUseRecoveryKey,
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }
            }
            // Drawn after the Column inside the same Box, so it stacks on top of the content and
            // is centred on the whole area.
            if (state.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        CircularProgressIndicator()
                        Spacer(Modifier.height(16.dp))
                        Text(
                            text = stringResource(R.string.screen_setka_login_verification_loading),
                            color = ElementTheme.colors.textSecondary,
                            textAlign = TextAlign.Center,
                            style = ElementTheme.typography.fontBodyMdRegular,
                        )
                    }
                }
            }
        }
    }
}

/**
 * The e-mail fallback: a button that sends the code, then the six digit boxes, which turn green
 * one by one once the server accepts the code.
 */
@Composable
private fun EmailCodeSection(state: SetkaLoginVerificationState, onVerified: () -> Unit) {
    // Before a code has been sent, the section is only the send button; the early return skips the
    // input.
    if (!state.emailCodeSent) {
        // orEmpty only satisfies the nullable type, since the caller shows this section only when
        // a hint is present.
        OutlinedButton(
            text = stringResource(R.string.screen_setka_login_verification_fallback_email, state.emailHint.orEmpty()),
            onClick = { state.eventSink(SetkaLoginVerificationEvents.SendEmailCode) },
            modifier = Modifier.fillMaxWidth(),
        )
        return
    }
    Text(
        text = stringResource(R.string.screen_setka_login_verification_email_code_title, state.emailHint.orEmpty()),
        color = ElementTheme.colors.textSecondary,
        textAlign = TextAlign.Center,
        style = ElementTheme.typography.fontBodyMdRegular,
    )
    Spacer(Modifier.height(12.dp))
    // The accepted flag, the raw input and onVerified all go to this helper, so the success
    // callback is not called from this function.
    val code = rememberAnimatedVerificationCode(
        successTrigger = state.codeVerified,
        rawInput = state.code,
        onFinished = onVerified,
    )
    // Gets both the value from the helper and the raw typed text, and reports each edit as a
    // ChangeCode event.
    VerificationCodeTextField(
        code = code,
        rawInput = state.code,
        onValueChange = { state.eventSink(SetkaLoginVerificationEvents.ChangeCode(it)) },
        onDone = { state.eventSink(SetkaLoginVerificationEvents.ChangeCode(state.code)) },
    )
    // The error line sits under the boxes and shows only while the state flags the code as wrong.
    if (state.codeError) {
        Spacer(Modifier.height(8.dp))
        Text(
            text = stringResource(R.string.screen_setka_login_verification_email_code_error),
            color = ElementTheme.colors.textCriticalPrimary,
            textAlign = TextAlign.Center,
            style = ElementTheme.typography.fontBodySmRegular,
        )
    }
}
