package io.element.android.libraries.mediapickers.api

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/** Opens a system picker (gallery, files, camera) and hands its result on. */
interface PickerLauncher<Input, in Output> {
    /** Opens the picker with its usual input. */
    fun launch()

    fun launch(customInput: Input)
}

/** A picker over an activity result [contract]; [input] makes the usual input at each launch. */
@Composable
fun <Input, Output> rememberPickerLauncher(
    contract: ActivityResultContract<Input, Output>,
    input: () -> Input,
    onResult: (Output) -> Unit,
): PickerLauncher<Input, Output> {
    val currentInput by rememberUpdatedState(input)
    val launcher = rememberLauncherForActivityResult(contract, onResult)
    return remember(launcher) {
        object : PickerLauncher<Input, Output> {
            override fun launch() = launcher.launch(currentInput())

            override fun launch(customInput: Input) = launcher.launch(customInput)
        }
    }
}
