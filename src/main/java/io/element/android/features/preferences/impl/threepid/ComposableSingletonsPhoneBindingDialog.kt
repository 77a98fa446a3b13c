/*
 * Holds ready-made composable lambdas for a phone-binding dialog, each drawing one Text from a
 * string resource, so callers can pass the same stored instances into slot parameters.
 */
package io.element.android.features.preferences.impl.threepid

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R

object ComposableSingletonsPhoneBindingDialog {

    /**
     * The RowScope receiver lets this lambda fill button content slots that expect a Row-scoped
     * lambda.
     */
    val textButtonCancel: @Composable RowScope.() -> Unit = @Composable {
        // The cancel label comes from the shared ui strings R imported above, not from this
        // feature's resources.
        Text(stringResource(R.string.action_cancel))
    }

    val addPhoneTitle: @Composable () -> Unit = @Composable {
        // The feature's R is written out in full because the imported R refers to the shared ui
        // strings module.
        Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_setka_add_phone_title))
    }

    val addPhoneCountryLabel: @Composable () -> Unit = @Composable {
        Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_setka_add_phone_country_label))
    }

    val addPhoneNumberLabel: @Composable () -> Unit = @Composable {
        Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_setka_add_phone_number_label))
    }

    val addPhoneCodeLabel: @Composable () -> Unit = @Composable {
        Text(stringResource(io.element.android.features.preferences.impl.R.string.screen_setka_add_phone_code_label))
    }
}
