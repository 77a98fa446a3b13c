/*
 * Draws the phone binding flow of a ChangePhoneNumberState as a dialog with two steps: EnterPhone
 * edits the dial code and number, and EnterCode edits the texted code. Each field edit and button
 * only sends a ChangePhoneNumberEvent. Whoever owns the state moves the step forward, fills in the
 * errors and sets isBusy. Cancel, a dismiss and the back button all run the same close, which
 * sends Back several times in a row.
 */
package io.element.android.features.preferences.impl.threepid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.R
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberEvent
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneNumberState
import io.element.android.features.preferences.impl.user.changephone.ChangePhoneStep
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.features.preferences.impl.threepid.ComposableSingletonsPhoneBindingDialog as Singletons

/** Binds a phone number to the account: dial code and number, then the texted code. */
@Composable
fun PhoneBindingDialog(state: ChangePhoneNumberState) {
    // Sends Back ordinal + 1 times: a step with ordinal 0 sends one Back, and a step with ordinal
    // 1 sends two in one go.
    val close = { repeat(state.step.ordinal + 1) { state.eventSink(ChangePhoneNumberEvent.Back) } }
    // A tap outside the dialog or the system back button runs the same close as Cancel.
    Dialog(onDismissRequest = close) {
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The title is drawn above both steps, so only the fields below it change between
                // steps.
                Singletons.addPhoneTitle()
                when (state.step) {
                    ChangePhoneStep.EnterPhone -> {
                        Singletons.addPhoneCountryLabel()
                        TextField(value = state.dialCode, onValueChange = { state.eventSink(ChangePhoneNumberEvent.UpdateDialCode(it)) }, singleLine = true)
                        Singletons.addPhoneNumberLabel()
                        TextField(value = state.phoneNumber, onValueChange = { state.eventSink(ChangePhoneNumberEvent.UpdatePhoneNumber(it)) }, singleLine = true)
                        // The phone error line is drawn only when phoneError is non-null.
                        state.phoneError?.let { Text(it, color = ElementTheme.colors.textCriticalPrimary) }
                    }
                    ChangePhoneStep.EnterCode -> {
                        Singletons.addPhoneCodeLabel()
                        TextField(value = state.code, onValueChange = { state.eventSink(ChangePhoneNumberEvent.UpdateCode(it)) }, singleLine = true)
                        // The code error is drawn only when codeError is non-null, below the code
                        // field.
                        state.codeError?.let { Text(it, color = ElementTheme.colors.textCriticalPrimary) }
                    }
                }
                // The buttons sit at the end edge of the column, under the fields.
                Row(Modifier.align(Alignment.End)) {
                    // Cancel is the material3 TextButton with its content from Singletons, not the
                    // design-system TextButton used for the step action.
                    androidx.compose.material3.TextButton(onClick = close, content = Singletons.textButtonCancel)
                    when (state.step) {
                        // Both step actions are disabled while isBusy is true, so a tap during a
                        // pending request sends no second Continue or SubmitCode.
                        ChangePhoneStep.EnterPhone -> TextButton(stringResource(R.string.screen_setka_add_phone_send_code), { state.eventSink(ChangePhoneNumberEvent.Continue) }, enabled = !state.isBusy)
                        ChangePhoneStep.EnterCode -> TextButton(stringResource(R.string.screen_setka_add_phone_submit_code), { state.eventSink(ChangePhoneNumberEvent.SubmitCode) }, enabled = !state.isBusy)
                    }
                }
            }
        }
    }
}
