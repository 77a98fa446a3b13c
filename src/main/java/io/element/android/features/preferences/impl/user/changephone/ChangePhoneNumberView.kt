/*
 * Renders a two-step flow for changing a phone number: first a dial code and number, then a
 * verification code. The view holds no state of its own beyond animation; everything comes from
 * ChangePhoneNumberState, and every user action is sent as a ChangePhoneNumberEvent to
 * state.eventSink. AnimatedContent swaps PhoneStepContent and CodeStepContent as state.step
 * changes, and one floating button sends Continue or SubmitCode depending on the current step.
 * Both step contents draw their inputs with ShakeOutlinedField and shift sideways with
 * rememberShakeOffset whenever their shake token changes.
 */
package io.element.android.features.preferences.impl.user.changephone

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.theme.components.FloatingActionButton
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Created once at file level and shared by every input field, so all fields keep the same 16 dp
 * corner radius.
 */
private val FieldShape = RoundedCornerShape(16.dp)

@Composable
fun ChangePhoneNumberView(
    state: ChangePhoneNumberState,
    modifier: Modifier = Modifier,
) {
    // Routes the system back gesture into the same Back event as the toolbar button, so whatever
    // handles that event decides what back does on either step.
    BackHandler {
        state.eventSink(ChangePhoneNumberEvent.Back)
    }

    // The Box stacks the scrolling column and the floating button; imePadding shrinks it by the
    // keyboard height, so the bottom-aligned button stays above the keyboard.
    Scaffold(
        modifier = modifier,
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Spacer(modifier = Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BackButton(
                        onClick = { state.eventSink(ChangePhoneNumberEvent.Back) },
                    )
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = stringResource(R.string.screen_change_phone_title),
                        style = ElementTheme.typography.fontHeadingMdBold,
                    )
                }
                Spacer(modifier = Modifier.height(24.dp))
                // Sits outside AnimatedContent, so the instruction stays fixed while only the step
                // area slides.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.screen_change_phone_instruction),
                    style = ElementTheme.typography.fontBodyMdRegular,
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                )
                Spacer(modifier = Modifier.height(32.dp))
                // Direction comes from the ordinals of ChangePhoneStep. If EnterPhone is declared
                // before EnterCode, moving to the code step slides the new content in from the
                // right and the old one out to the left, and going back mirrors it. Reordering the
                // enum constants therefore flips the slide direction.
                AnimatedContent(
                    targetState = state.step,
                    transitionSpec = {
                        val forward = targetState.ordinal > initialState.ordinal
                        if (forward) {
                            (slideInHorizontally(initialOffsetX = { width -> width }) + fadeIn())
                                .togetherWith(slideOutHorizontally(targetOffsetX = { width -> -width }) + fadeOut())
                        } else {
                            (slideInHorizontally(initialOffsetX = { width -> -width }) + fadeIn())
                                .togetherWith(slideOutHorizontally(targetOffsetX = { width -> width }) + fadeOut())
                        }
                    },
                    label = "change_phone_step",
                ) { targetStep ->
                    when (targetStep) {
                        // The fields are disabled while state.isBusy is true. Each edit is sent as
                        // an event and shows up only once the state echoes the new value back.
                        ChangePhoneStep.EnterPhone -> PhoneStepContent(
                            dialCode = state.dialCode,
                            phoneNumber = state.phoneNumber,
                            error = state.phoneError,
                            isValid = state.phoneValid,
                            shakeToken = state.phoneShakeToken,
                            enabled = !state.isBusy,
                            onDialCodeChange = { state.eventSink(ChangePhoneNumberEvent.UpdateDialCode(it)) },
                            onPhoneChange = { state.eventSink(ChangePhoneNumberEvent.UpdatePhoneNumber(it)) },
                        )
                        ChangePhoneStep.EnterCode -> CodeStepContent(
                            code = state.code,
                            error = state.codeError,
                            isValid = state.codeValid,
                            shakeToken = state.codeShakeToken,
                            enabled = !state.isBusy,
                            onCodeChange = { state.eventSink(ChangePhoneNumberEvent.UpdateCode(it)) },
                        )
                    }
                }
            }
            // The click reads state.step at the moment of the click, not the animated targetStep.
            // During a transition, it therefore acts on the step being entered.
            FloatingActionButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(24.dp)
                    .size(56.dp),
                shape = CircleShape,
                onClick = {
                    when (state.step) {
                        ChangePhoneStep.EnterPhone -> state.eventSink(ChangePhoneNumberEvent.Continue)
                        ChangePhoneStep.EnterCode -> state.eventSink(ChangePhoneNumberEvent.SubmitCode)
                    }
                },
            ) {
                // The icon switches at once with state.step: a chevron for moving forward and a
                // check for submitting. Both have no content description.
                when (state.step) {
                    ChangePhoneStep.EnterPhone -> Icon(
                        imageVector = CompoundIcons.ChevronRight(),
                        contentDescription = null,
                    )
                    ChangePhoneStep.EnterCode -> Icon(
                        imageVector = CompoundIcons.Check(),
                        contentDescription = null,
                    )
                }
            }
        }
    }
}

@Composable
private fun PhoneStepContent(
    dialCode: String,
    phoneNumber: String,
    error: String?,
    isValid: Boolean,
    shakeToken: Int,
    enabled: Boolean,
    onDialCodeChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
) {
    // This is a plain Float in dp. It is 0 when at rest and lies between -10 and 10 while shaking.
    val shakeOffset = rememberShakeOffset(shakeToken)
    // The error check wins over validity. With error "x" and isValid true, the border is critical.
    // With isValid true but a blank number, it falls back to the neutral interactive colour. Both
    // fields get the same colour, so a phone error also reddens the dial code field.
    val borderColor = when {
        error != null -> ElementTheme.colors.borderCriticalPrimary
        isValid && phoneNumber.isNotBlank() -> ElementTheme.colors.borderSuccessSubtle
        else -> ElementTheme.colors.borderInteractiveSecondary
    }
    // The offset moves the whole column, so the fields and the error text shake together.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(x = shakeOffset.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The weights split the width that remains after the 12 dp gap. For example, a 320 dp
            // row leaves 308 dp, which gives about 107.8 dp for the dial code and 200.2 dp for the
            // number.
            ShakeOutlinedField(
                value = dialCode,
                onValueChange = onDialCodeChange,
                label = stringResource(R.string.screen_change_phone_dial_code_label),
                modifier = Modifier.weight(0.35f),
                enabled = enabled,
                borderColor = borderColor,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                ),
            )
            ShakeOutlinedField(
                value = phoneNumber,
                onValueChange = onPhoneChange,
                label = stringResource(R.string.screen_change_phone_number_label),
                modifier = Modifier.weight(0.65f),
                enabled = enabled,
                borderColor = borderColor,
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Phone,
                ),
            )
        }
        // The text shows whenever error is non-null, so an empty string still reserves a line.
        if (error != null) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = error,
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textCriticalPrimary,
            )
        }
    }
}

@Composable
private fun CodeStepContent(
    code: String,
    error: String?,
    isValid: Boolean,
    shakeToken: Int,
    enabled: Boolean,
    onCodeChange: (String) -> Unit,
) {
    val shakeOffset = rememberShakeOffset(shakeToken)
    // Uses the same priority as the phone step: error first, then success only for a non-blank
    // valid code, otherwise neutral.
    val borderColor = when {
        error != null -> ElementTheme.colors.borderCriticalPrimary
        isValid && code.isNotBlank() -> ElementTheme.colors.borderSuccessSubtle
        else -> ElementTheme.colors.borderInteractiveSecondary
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(x = shakeOffset.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.screen_change_phone_enter_code),
            style = ElementTheme.typography.fontBodyLgMedium,
            textAlign = TextAlign.Center,
        )
        // NumberPassword brings up a digit pad. No visual transformation is passed, so the typed
        // code stays readable.
        ShakeOutlinedField(
            value = code,
            onValueChange = onCodeChange,
            label = stringResource(R.string.screen_change_phone_code_label),
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            borderColor = borderColor,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.NumberPassword,
            ),
        )
        if (error != null) {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = error,
                style = ElementTheme.typography.fontBodySmRegular,
                color = ElementTheme.colors.textCriticalPrimary,
            )
        }
    }
}

@Composable
private fun ShakeOutlinedField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    borderColor: Color,
    keyboardOptions: KeyboardOptions,
) {
    // The same colour is used whether the field is focused or not, so the validation colour always
    // shows. When disabled, the border keeps its hue at half opacity.
    val colors = OutlinedTextFieldDefaults.colors(
        focusedBorderColor = borderColor,
        unfocusedBorderColor = borderColor,
        disabledBorderColor = borderColor.copy(alpha = 0.5f),
    )
    // singleLine stops Enter from adding a line break and keeps the field one row high.
    OutlinedTextField(
        modifier = modifier,
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        label = { Text(text = label) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = FieldShape,
        colors = colors,
    )
}

/**
 * Returns a horizontal offset (in dp) that oscillates three times and settles back to zero
 * each time [shakeToken] changes to a non-zero value.
 */
@Composable
private fun rememberShakeOffset(shakeToken: Int): Float {
    // Remembered so the offset survives recomposition. Each call site owns its own Animatable,
    // starting at 0.
    val animatable = remember { Animatable(0f) }

    // Keyed on the token, so each new value cancels any running shake and starts again from the
    // current offset. A token of 0 never shakes. Because a step's content is composed again when
    // AnimatedContent brings it back, a non-zero token also starts a fresh shake at that point.
    LaunchedEffect(shakeToken) {
        if (shakeToken == 0) return@LaunchedEffect
        // Seven 45 ms segments make about 315 ms in total. The first segment goes from 0 to 10;
        // after that each segment travels 20 dp between +10 and -10, and the last one returns to
        // 0.
        repeat(3) {
            animatable.animateTo(10f, animationSpec = tween(45))
            animatable.animateTo(-10f, animationSpec = tween(45))
        }
        animatable.animateTo(0f, animationSpec = tween(45))
    }

    // Reading value during composition makes callers recompose on every animation frame. They then
    // turn the Float into dp.
    return animatable.value
}
