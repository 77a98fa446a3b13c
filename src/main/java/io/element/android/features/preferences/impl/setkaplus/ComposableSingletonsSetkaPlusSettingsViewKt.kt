/*
 * Holds two composable lambdas, each showing one localized string from the module's resources: the
 * current-plan button label and the voucher field hint. Because they are vals in an object, every
 * caller gets the same lambda instance rather than a new one each time. The first needs a RowScope
 * receiver, so it can only be called inside a row-style slot, such as button content.
 */
package io.element.android.features.preferences.impl.setkaplus

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.theme.components.Text

object ComposableSingletonsSetkaPlusSettingsViewKt {
    // Content of the button marking the currently active plan.
    internal val setkaPlusPlanCurrentText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_preferences_setka_plus_plan_current),
        )
    }

    // Placeholder of the voucher code field.
    internal val setkaPlusVoucherHintText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.screen_preferences_setka_plus_voucher_hint),
        )
    }
}
