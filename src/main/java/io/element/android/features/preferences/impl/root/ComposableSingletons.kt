/*
 * Holds ready-made composable lambdas, each rendering one localized label as a Text for the root
 * preferences screen, plus one sample that renders the multi-account section from a fabricated
 * state. Each lambda is stored in a val of an object, so one instance is created when the object
 * is first initialized and the same instance is passed wherever it is used. Labels come from two
 * resource classes: the imported shared string R and the feature's own R, which is written out in
 * full.
 */
package io.element.android.features.preferences.impl.root

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.components.aMatrixUserList
import io.element.android.libraries.ui.strings.R

object ComposableSingletons {
    /**
     * Groups the lambdas by the view they serve. Access is internal, so only this module can
     * reference them.
     */
    object PreferencesRootViewKt {

        /**
         * stringResource is looked up each time the lambda composes, not when the val is created,
         * so the label follows the current locale and configuration.
         */
        internal val addAnotherAccountText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_add_another_account))
        }

        /**
         * The feature's R is fully qualified because the simple name R is already imported for the
         * shared strings module. Writing plain R here would resolve to the shared class, which has
         * no such feature string.
         */
        internal val notificationSettingsTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_notification_settings_title))
        }

        internal val screenLockText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_screen_lock))
        }

        internal val encryptionText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_encryption))
        }

        internal val storageSettingsTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_storage_settings_title))
        }

        internal val linkNewDeviceText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_link_new_device))
        }

        internal val manageAccountText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_manage_account))
        }

        internal val manageDevicesText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_manage_devices))
        }

        internal val blockedUsersText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_blocked_users))
        }

        /**
         * The title and subtitle live in separate lambdas, so a caller can place them in different
         * slots of one item.
         */
        internal val contactsPrivacyTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_contacts_privacy_title))
        }

        internal val contactsPrivacySubtitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_contacts_privacy_subtitle))
        }

        internal val aboutText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_about))
        }

        internal val reportAProblemText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_report_a_problem))
        }

        internal val analyticsText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_analytics))
        }

        internal val advancedSettingsText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_advanced_settings))
        }

        internal val customizationTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_customization_title))
        }

        internal val customizationDescriptionText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_customization_description))
        }

        internal val callSettingsTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_call_settings_title))
        }

        internal val callSettingsDescriptionText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_preferences_call_settings_description))
        }

        internal val labsTitleText: @Composable (() -> Unit) = {
            Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_labs_title))
        }

        internal val signOutText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_signout))
        }

        internal val deactivateAccountText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.action_deactivate_account))
        }

        internal val developerOptionsText: @Composable (() -> Unit) = {
            Text(stringResource(R.string.common_developer_options))
        }

        // Multi-account section shown with a sample list of other sessions
        internal val multiAccountSectionSample: @Composable (() -> Unit) = {
            Column {
                // The state is built inside the lambda body without remember. A new state is
                // therefore created on every recomposition, and nothing about it survives between
                // compositions.
                val state = aPreferencesRootState(otherSessions = aMatrixUserList())
                // The empty lambda is the section's callback, so any interaction the section
                // reports does nothing in this sample.
                MultiAccountSection(state, {})
            }
        }
    }
}
