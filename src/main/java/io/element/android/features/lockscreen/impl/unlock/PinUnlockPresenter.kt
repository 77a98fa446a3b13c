/*
 * Shows the unlock screen and checks a typed PIN against PinCodeStore. The presenter holds the
 * typed text plus wrong and unlocked flags. UpdatePinCode replaces the text on each keystroke,
 * while Unlock verifies it and then clears it. The view only draws the state and sends text
 * changes and taps as events. Nothing here acts on isUnlocked, which the state exposes for its
 * reader.
 */
package io.element.android.features.lockscreen.impl.unlock

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.lockscreen.impl.R
import io.element.android.features.lockscreen.impl.pin.PinCodeStore
import io.element.android.features.lockscreen.impl.setup.PinCodeField
import io.element.android.libraries.architecture.Presenter
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.CommonStrings

/**
 * Before any attempt both flags are false; after an Unlock exactly one of isUnlocked and
 * isWrongPinCode is true.
 */
data class PinUnlockState(
    val pinCode: String,
    val isWrongPinCode: Boolean,
    val isUnlocked: Boolean,
    val eventSink: (PinUnlockEvent) -> Unit,
)

sealed interface PinUnlockEvent {
    data class UpdatePinCode(val pinCode: String) : PinUnlockEvent
    data object Unlock : PinUnlockEvent
}

/** Asks for the app's PIN; only the PIN kept in [pinCodeStore] unlocks. */
class PinUnlockPresenter(private val pinCodeStore: PinCodeStore) : Presenter<PinUnlockState> {
    @Composable
    override fun present(): PinUnlockState {
        val pinCode = remember { mutableStateOf("") }
        val isWrongPinCode = remember { mutableStateOf(false) }
        val isUnlocked = remember { mutableStateOf(false) }
        return PinUnlockState(pinCode.value, isWrongPinCode.value, isUnlocked.value) { event ->
            when (event) {
                is PinUnlockEvent.UpdatePinCode -> pinCode.value = event.pinCode
                PinUnlockEvent.Unlock -> {
                    // verify is false when no PIN is stored, so without a stored PIN this never
                    // unlocks.
                    isUnlocked.value = pinCodeStore.verify(pinCode.value)
                    isWrongPinCode.value = !isUnlocked.value
                    // The field empties after every attempt, right or wrong. The wrong flag stays
                    // up while the user types until the next Unlock.
                    pinCode.value = ""
                }
            }
        }
    }
}

/** The unlock screen; [isInApp] keeps back from leaving it. */
@Composable
fun PinUnlockView(state: PinUnlockState, isInApp: Boolean, modifier: Modifier = Modifier) {
    // The empty handler swallows back presses while isInApp is true; when it is false, back goes
    // to other handlers.
    BackHandler(enabled = isInApp) {}
    Column(
        modifier = modifier.fillMaxSize().background(ElementTheme.colors.bgCanvasDefault).padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(CommonStrings.common_enter_your_pin), style = ElementTheme.typography.fontHeadingMdBold)
        PinCodeField(state.pinCode, onValueChange = { state.eventSink(PinUnlockEvent.UpdatePinCode(it)) })
        if (state.isWrongPinCode) {
            Text(stringResource(R.string.screen_app_lock_wrong_pin), color = ElementTheme.colors.textCriticalPrimary)
        }
        // Unlock checks whatever has been typed, even an empty field.
        Button(text = stringResource(CommonStrings.common_unlock), onClick = { state.eventSink(PinUnlockEvent.Unlock) })
    }
}
