/*
 * Holds ready-made composable lambdas for the secure backup root screen. Each lambda draws a Text
 * from a string resource, calls LoadingView, or draws nothing. Because they are vals in an object,
 * each lambda is created once and the same instance is reused wherever it is passed. Callers hand
 * them to slot parameters typed () -> Unit or (Boolean) -> Unit, and none of them reads shared
 * state.
 */
package io.element.android.features.securebackup.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.securebackup.impl.R
import io.element.android.libraries.designsystem.text.buildAnnotatedStringWithStyledPart
import io.element.android.libraries.designsystem.theme.components.Text

internal object ComposableSingletons {
    internal val setkaSkeyTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_title)
        )
    }

    internal val setkaSkeyDescriptionText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_description)
        )
    }

    internal val setkaSkeyToggleTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_toggle_title)
        )
    }

    /**
     * The Boolean argument is never read, so every call draws the same LoadingView; the (Boolean)
     * -> Unit type only lets it fit slots that pass a flag.
     */
    internal val serverCopyLoading: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    internal val setkaSkeyCopyActionText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_copy_action)
        )
    }

    internal val keyBackupTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_key_backup_title)
        )
    }

    /**
     * Unlike the plain Text lambdas, this builds an annotated string from two resources, the key
     * backup description and the shared learn-more action, and passes
     * ElementTheme.colors.textPrimary for the styled part; the two trailing booleans are passed
     * through unchanged.
     */
    internal val keyBackupDescriptionText: @Composable () -> Unit = {
        Text(
            text = buildAnnotatedStringWithStyledPart(
                R.string.screen_chat_backup_key_backup_description,
                io.element.android.libraries.ui.strings.R.string.action_learn_more,
                ElementTheme.colors.textPrimary,
                false,
                true
            )
        )
    }

    internal val keyStorageToggleTitleText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_key_storage_toggle_title)
        )
    }

    /**
     * Same shape as serverCopyLoading, and loading below matches it too: the Boolean is not read.
     */
    internal val keyStorageLoading: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    internal val loading: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    /**
     * Takes a Boolean it never reads, so it has the same slot type as the loading lambdas while
     * showing the shared retry label.
     */
    internal val retryText: @Composable (Boolean) -> Unit = {
        Text(
            text = stringResource(io.element.android.libraries.ui.strings.R.string.action_retry)
        )
    }

    internal val recoverySetupText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_setup)
        )
    }

    internal val recoveryChangeText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_change)
        )
    }

    internal val recoveryChangeDescriptionText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_change_description)
        )
    }

    internal val recoveryConfirmText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_confirm)
        )
    }

    internal val recoveryConfirmDescriptionText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_confirm_description)
        )
    }

    /**
     * emptyContent and noContent have identical empty bodies; either fills a slot that needs a
     * non-null lambda but should show nothing.
     */
    internal val emptyContent: @Composable () -> Unit = {
    }
    internal val noContent: @Composable () -> Unit = {
    }
}
