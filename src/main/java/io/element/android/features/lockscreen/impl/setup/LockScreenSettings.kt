/*
 * Lets the user set a four-digit PIN in two steps or remove the stored one. The presenter keeps
 * the first valid entry, and isConfirming is derived from whether one is held. A Submit either
 * checks the format of a first entry or compares a second entry with it, saving through
 * PinCodeStore on a match. hasPinCode follows the store's flow, so after a save or delete the view
 * switches between the setup form and the remove button.
 */
package io.element.android.features.lockscreen.impl.setup

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import io.element.android.features.lockscreen.impl.R
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.OutlinedButton
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/** The screen lock's settings: a PIN is chosen and confirmed, or the one set is removed. */
data class LockScreenSettingsState(
    val hasPinCode: Boolean,
    /** The PIN chosen first, waiting for its confirmation. */
    val isConfirming: Boolean,
    val error: PinCodeError?,
    val eventSink: (LockScreenSettingsEvent) -> Unit,
)

/**
 * NotFourDigits is raised only in the choosing step, and Mismatch only in the confirming step.
 */
enum class PinCodeError { NotFourDigits, Mismatch }

sealed interface LockScreenSettingsEvent {
    data class Submit(val pinCode: String) : LockScreenSettingsEvent
    data object RemovePinCode : LockScreenSettingsEvent
}

class LockScreenSettingsPresenter(private val pinCodeStore: PinCodeStore) : Presenter<LockScreenSettingsState> {
    @Composable
    override fun present(): LockScreenSettingsState {
        val hasPinCode by pinCodeStore.hasPinCode.collectAsState()
        // null while choosing; holds the first valid entry while confirming.
        val chosen = remember { mutableStateOf<String?>(null) }
        val error = remember { mutableStateOf<PinCodeError?>(null) }
        return LockScreenSettingsState(hasPinCode, chosen.value != null, error.value) { event ->
            when (event) {
                is LockScreenSettingsEvent.Submit -> {
                    val first = chosen.value
                    // Trace: "12a4" first gives NotFourDigits and chosen stays null; "1234" is
                    // kept in chosen with no error; then "1234" saves, while "1243" gives
                    // Mismatch. The second entry is never format-checked, only compared with the
                    // first, which already passed.
                    error.value = when {
                        first == null && !PIN_FORMAT.matches(event.pinCode) -> PinCodeError.NotFourDigits
                        first == null -> null.also { chosen.value = event.pinCode }
                        first == event.pinCode -> null.also { pinCodeStore.savePinCode(first) }
                        else -> PinCodeError.Mismatch
                    }
                    // Any second submit, match or not, empties chosen, so a mismatch sends the
                    // user back to choosing.
                    if (first != null) chosen.value = null
                }
                // Deleting flips hasPinCode to false; chosen and error keep their values.
                LockScreenSettingsEvent.RemovePinCode -> pinCodeStore.deletePinCode()
            }
        }
    }

    private companion object {
        /**
         * matches() needs the whole string to fit, so only exactly four ASCII digits pass; "12345"
         * and " 1234" fail.
         */
        val PIN_FORMAT = Regex("[0-9]{4}")
    }
}

@Composable
fun LockScreenSettingsView(state: LockScreenSettingsState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    PreferencePage(title = stringResource(CommonStrings.common_screen_lock), onBackClick = onBackClick, modifier = modifier) {
        // With a PIN set, only its status and the remove button show, and the return skips the
        // setup form.
        if (state.hasPinCode) {
            Text(stringResource(R.string.screen_app_lock_settings_pin_set), modifier = Modifier.padding(16.dp))
            OutlinedButton(
                text = stringResource(R.string.screen_app_lock_settings_remove_pin),
                onClick = { state.eventSink(LockScreenSettingsEvent.RemovePinCode) },
                destructive = true,
                modifier = Modifier.padding(horizontal = 16.dp),
            )
            return@PreferencePage
        }
        // Keyed on isConfirming, the field empties on entering confirmation and again after a
        // mismatch. It keeps its text after a format error, since the step does not change.
        val pinCode = remember(state.isConfirming) { mutableStateOf("") }
        Text(
            stringResource(if (state.isConfirming) R.string.screen_app_lock_setup_confirm_pin else R.string.screen_app_lock_setup_choose_pin),
            modifier = Modifier.padding(16.dp),
        )
        PinCodeField(pinCode.value, onValueChange = { pinCode.value = it }, modifier = Modifier.padding(horizontal = 16.dp))
        // Mismatch shows the mismatch text, and any other error shows the format text.
        state.error?.let { error ->
            Text(
                stringResource(if (error == PinCodeError.Mismatch) R.string.screen_app_lock_setup_pin_mismatch else R.string.screen_app_lock_setup_pin_format),
                modifier = Modifier.padding(16.dp),
            )
        }
        // Sends whatever is typed; length and digits are judged only by the presenter.
        Button(text = stringResource(CommonStrings.action_continue), onClick = { state.eventSink(LockScreenSettingsEvent.Submit(pinCode.value)) }, modifier = Modifier.padding(16.dp))
    }
}

/** A field for the PIN's digits, hidden as they are typed. */
@Composable
fun PinCodeField(value: String, onValueChange: (String) -> Unit, modifier: Modifier = Modifier) {
    // Masks the digits and asks for a number-password keyboard, but sets no length limit.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(stringResource(CommonStrings.a11y_pin_field)) },
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        singleLine = true,
        modifier = modifier,
    )
}
