package io.element.android.features.preferences.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.components.aMatrixUserList
import io.element.android.libraries.ui.strings.R

/**
 * Each val here is a composable lambda that captures nothing, so one instance is created with the
 * object and the same instance is passed on every recomposition.
 */
object ComposableSingletons {
    object PreferencesRootViewKt {

        /**
         * Shared strings resolve through the imported R, which is the ui.strings module's R, not
         * this feature's.
         */
        internal val `lambda$-792013441`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_add_another_account))
        }

        /**
         * This feature's own strings need the fully qualified impl R, since the simple name R
         * already means the ui.strings R.
         */
        internal val `lambda$1802519059`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_notification_settings_title))
        }

        internal val `lambda$1161502332`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_screen_lock))
        }

        internal val `lambda$1176367064`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_encryption))
        }

        internal val `lambda$487435547`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_storage_settings_title))
        }

        internal val `lambda$-1720686101`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_link_new_device))
        }

        internal val `lambda$-1334129184`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_manage_account))
        }

        internal val `lambda$-2123208887`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_manage_devices))
        }

        internal val `lambda$57748628`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_blocked_users))
        }

        /**
         * This title and the subtitle below are separate lambdas, so each can fill its own slot
         * independently.
         */
        internal val `lambda$1284056742`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_contacts_privacy_title))
        }

        internal val `lambda$1497673828`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_contacts_privacy_subtitle))
        }

        internal val `lambda$1914181599`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_about))
        }

        internal val `lambda$-506849948`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_report_a_problem))
        }

        internal val `lambda$-49176755`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_analytics))
        }

        internal val `lambda$-1310134520`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_advanced_settings))
        }

        internal val `lambda$-138925849`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_customization_title))
        }

        internal val `lambda$-1272749915`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_customization_description))
        }

        internal val `lambda$1032282822`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_call_settings_title))
        }

        internal val `lambda$-101541244`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_call_settings_description))
        }

        internal val `lambda$1122031916`: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_labs_title))
        }

        internal val `lambda$-2091475803`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_signout))
        }

        internal val `lambda$-2001726709`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_deactivate_account))
        }

        internal val `lambda$-947424506`: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_developer_options))
        }

        // Multi-account section shown with a sample list of other sessions
        internal val `lambda$1761503386`: @Composable (() -> Unit) = {
            Column {
                // This is built inside the lambda with no remember, so every recomposition creates
                // a new state with a new sample list.
                val state = aPreferencesRootState(otherSessions = aMatrixUserList())
                // The second argument is an empty lambda, so anything the section passes to it is
                // dropped.
                MultiAccountSection(state, {})
            }
        }
    }
}
