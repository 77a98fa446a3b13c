package io.element.android.features.securebackup.impl.root

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.securebackup.impl.R
import io.element.android.libraries.designsystem.text.buildAnnotatedStringWithStyledPart
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Each lambda is a val on an object, so it is created once and the same instance is passed on
 * every recomposition. None of them reads outside state.
 */
internal object ComposableSingletons {
    internal val lambda2: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_title)
        )
    }

    internal val lambda3: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_description)
        )
    }

    internal val lambda4: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_toggle_title)
        )
    }

    /**
     * The Boolean argument is ignored, so the loading view shows whatever value the caller passes.
     */
    internal val lambda18: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    internal val lambda5: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_setka_skey_copy_action)
        )
    }

    internal val lambda6: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_key_backup_title)
        )
    }

    /**
     * Only the "learn more" part of the description gets textPrimary styling. The two flags are
     * passed through unchanged to buildAnnotatedStringWithStyledPart.
     */
    internal val lambda7: @Composable () -> Unit = {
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

    internal val lambda8: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_key_storage_toggle_title)
        )
    }

    internal val lambda9: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    internal val lambda10: @Composable (Boolean) -> Unit = {
        LoadingView()
    }

    /**
     * This one also ignores its Boolean and always shows the retry label.
     */
    internal val lambda11: @Composable (Boolean) -> Unit = {
        Text(
            text = stringResource(io.element.android.libraries.ui.strings.R.string.action_retry)
        )
    }

    internal val lambda12: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_setup)
        )
    }

    internal val lambda13: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_change)
        )
    }

    internal val lambda14: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_change_description)
        )
    }

    internal val lambda15: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_confirm)
        )
    }

    internal val lambda16: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_chat_backup_recovery_action_confirm_description)
        )
    }

    /**
     * These lambdas render nothing. They suit slots that need content but should show none.
     */
    internal val lambda1: @Composable () -> Unit = {
    }
    internal val lambda17: @Composable () -> Unit = {
    }
}
