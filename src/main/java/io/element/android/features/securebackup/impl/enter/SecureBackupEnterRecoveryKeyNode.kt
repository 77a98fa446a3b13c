/*
 * Shows the screen where the user types a recovery key, plus a shared page layout that the setup
 * screen reuses. The node drives its view from the presenter's state on each composition. Text
 * edits, submit and dialog dismissal go back to the presenter as events, and when the submit
 * action succeeds every Callback plugin is told it is done. Back goes through the node's
 * navigateUp, separate from the done path. The page layout stacks a back-button top bar, a lock
 * icon with title and subtitle, and the caller's content in a padded column.
 */
package io.element.android.features.securebackup.impl.enter

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.securebackup.api.SecureBackupEntryPoint
import io.element.android.features.securebackup.impl.R
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.atomic.molecules.IconTitleSubtitleMolecule
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListSupportingText
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * The plugins it receives decide what Done does: inside the flow node it only pops, while from the
 * entry point it reaches the caller's callback.
 */
class SecureBackupEnterRecoveryKeyNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    private val presenter: SecureBackupEnterRecoveryKeyPresenter,
) : Node(buildContext, plugins = plugins) {
    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        SecureBackupEnterRecoveryKeyView(
            state = state,
            onBackClick = ::navigateUp,
            onDone = { plugins<SecureBackupEntryPoint.Callback>().forEach { it.onDone() } },
            modifier = modifier,
        )
    }
}

@Composable
fun SecureBackupEnterRecoveryKeyView(
    state: SecureBackupEnterRecoveryKeyState,
    onBackClick: () -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    SecureBackupKeyPage(
        title = stringResource(R.string.screen_recovery_key_confirm_title),
        subTitle = stringResource(R.string.screen_recovery_key_confirm_description),
        onBackClick = onBackClick,
        modifier = modifier,
    ) {
        // The field shows the raw text; trimming happens only on submit, in the presenter.
        TextField(
            value = state.recoveryKey,
            onValueChange = { state.eventSink(SecureBackupEnterRecoveryKeyEvents.ChangeRecoveryKey(it)) },
            label = stringResource(R.string.screen_recovery_key_confirm_key_placeholder),
            modifier = Modifier.fillMaxWidth(),
        )
        ListSupportingText(text = stringResource(R.string.screen_recovery_key_confirm_key_description))
        // Continue stays disabled while the text is empty or only whitespace, and shows its
        // loading look while the submit action is Loading.
        Button(
            text = stringResource(CommonStrings.action_continue),
            onClick = { state.eventSink(SecureBackupEnterRecoveryKeyEvents.Submit) },
            enabled = state.recoveryKey.isNotBlank(),
            loading = state.submitAction is AsyncAction.Loading,
            modifier = Modifier.fillMaxWidth(),
        )
    }
    // The empty progressDialog leaves the button's loading state as the only progress shown. A
    // failure opens an error dialog whose dismissal resets the action, and success calls onDone.
    AsyncActionView(
        async = state.submitAction,
        onSuccess = { onDone() },
        onErrorDismiss = { state.eventSink(SecureBackupEnterRecoveryKeyEvents.ClearDialog) },
        progressDialog = {},
        errorTitle = { stringResource(R.string.screen_recovery_key_confirm_error_title) },
        errorMessage = { stringResource(R.string.screen_recovery_key_confirm_error_content) },
    )
}

/** A step of the key screens: a back button, the lock icon with [title] and [subTitle], then [content]. */
@Composable
internal fun SecureBackupKeyPage(
    title: String,
    subTitle: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Scaffold padding is applied before the 16 dp side padding, so content clears the top bar;
    // children are spaced 16 dp apart.
    Scaffold(
        modifier = modifier,
        topBar = { TopAppBar(title = {}, navigationIcon = { BackButton(onClick = onBackClick) }) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            IconTitleSubtitleMolecule(
                title = title,
                subTitle = subTitle,
                iconStyle = BigIcon.Style.Default(CompoundIcons.LockSolid()),
                modifier = Modifier.fillMaxWidth().padding(top = 24.dp),
            )
            // content runs in the ColumnScope, so the caller's children join the same spaced
            // column under the icon.
            content()
        }
    }
}
