/*
 * Renders a two-step screen for adding an email address: first the address is entered, then a
 * verification code. Everything shown is read from AddEmailState, and every user action goes back
 * through its eventSink as an AddEmailEvent, so the view never changes state itself. AddEmailView
 * lays out the header, an instruction line, an animated area for the current step, and a floating
 * button whose action and icon follow that step. Both step contents use the same helpers: a shake
 * offset driven by a token in the state, a border colour chosen from error and validity, and one
 * outlined field wrapper.
 */
package io.element.android.features.preferences.impl.user.addemail

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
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
 * One shape is shared by both fields, so the email and code inputs look the same across the step
 * change.
 */
private val FieldShape = RoundedCornerShape(16.dp)

@Composable
fun AddEmailView(
    state: AddEmailState,
    modifier: Modifier = Modifier,
) {
    // System back sends the same Back event as the on-screen button, so both routes reach one
    // handler in eventSink.
    BackHandler { state.eventSink(AddEmailEvent.Back) }

    // The Scaffold padding is applied first, then the navigation bar and IME insets, so the
    // bottom-end button stays above the keyboard while typing.
    Scaffold(modifier = modifier) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .navigationBarsPadding()
                .imePadding(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp),
            ) {
                Spacer(Modifier.height(20.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    BackButton(onClick = { state.eventSink(AddEmailEvent.Back) })
                    Text(
                        modifier = Modifier.padding(start = 8.dp),
                        text = stringResource(R.string.screen_setka_add_email_title),
                        style = ElementTheme.typography.fontHeadingMdBold,
                    )
                }

                Spacer(Modifier.height(24.dp))

                // Only EnterEmail gets the instruction string; any other step shows the code hint.
                Text(
                    text = stringResource(
                        if (state.step == AddEmailStep.EnterEmail) {
                            R.string.screen_setka_add_email_instruction
                        } else {
                            R.string.screen_setka_add_email_code_hint
                        },
                    ),
                    modifier = Modifier.fillMaxWidth(),
                    color = ElementTheme.colors.textSecondary,
                    textAlign = TextAlign.Center,
                    style = ElementTheme.typography.fontBodyMdRegular,
                )

                Spacer(Modifier.height(32.dp))

                // The slide direction comes from comparing enum ordinals. If the target step's
                // ordinal is higher, the new content enters from the right and the old leaves to
                // the left; otherwise the directions are reversed, so going back looks like
                // undoing the step.
                AnimatedContent(
                    targetState = state.step,
                    transitionSpec = {
                        if (targetState.ordinal > initialState.ordinal) {
                            // A slide offset equal to the full width (it) starts or ends the
                            // content fully off-screen on that side.
                            slideInHorizontally { it } + fadeIn() togetherWith
                                slideOutHorizontally { -it } + fadeOut()
                        } else {
                            slideInHorizontally { -it } + fadeIn() togetherWith
                                slideOutHorizontally { it } + fadeOut()
                        }
                    },
                    label = "add_email_step",
                ) { step ->
                    when (step) {
                        // Fields are disabled while state.isBusy is true, so input can't change
                        // during a pending request.
                        AddEmailStep.EnterEmail -> EmailStepContent(
                            email = state.email,
                            error = state.emailError,
                            isValid = state.emailValid,
                            shakeToken = state.emailShakeToken,
                            enabled = !state.isBusy,
                            onEmailChange = { state.eventSink(AddEmailEvent.UpdateEmail(it)) },
                        )
                        AddEmailStep.EnterCode -> CodeStepContent(
                            code = state.code,
                            error = state.codeError,
                            isValid = state.codeValid,
                            shakeToken = state.codeShakeToken,
                            enabled = !state.isBusy,
                            onCodeChange = { state.eventSink(AddEmailEvent.UpdateCode(it)) },
                        )
                    }
                }
            }

            // The button sends SendEmail on the email step and SubmitCode on the code step. Its
            // icon also switches, from a chevron to a check, to show which action will run.
            FloatingActionButton(
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(24.dp)
                    .size(56.dp),
                shape = CircleShape,
                onClick = {
                    when (state.step) {
                        AddEmailStep.EnterEmail -> state.eventSink(AddEmailEvent.SendEmail)
                        AddEmailStep.EnterCode -> state.eventSink(AddEmailEvent.SubmitCode)
                    }
                },
            ) {
                Icon(
                    imageVector = when (state.step) {
                        AddEmailStep.EnterEmail -> CompoundIcons.ChevronRight()
                        AddEmailStep.EnterCode -> CompoundIcons.Check()
                    },
                    contentDescription = null,
                )
            }
        }
    }
}

@Composable
private fun EmailStepContent(
    email: String,
    error: String?,
    isValid: Boolean,
    shakeToken: Int,
    enabled: Boolean,
    onEmailChange: (String) -> Unit,
) {
    // The whole column shifts, so the error text shakes together with the field.
    val shakeOffset = rememberShakeOffset(shakeToken)
    // The success colour needs a non-blank email as well as isValid, so an empty field never shows
    // green even if the state reports valid.
    val borderColor = fieldBorderColor(error, isValid && email.isNotBlank())
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(x = shakeOffset.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        ShakeOutlinedField(
            value = email,
            onValueChange = onEmailChange,
            label = stringResource(R.string.screen_setka_add_email_email_label),
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            borderColor = borderColor,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
        )
        // The error line is only composed when an error exists, so the column grows by one line
        // and the content below moves when an error appears.
        if (error != null) {
            ErrorText(error)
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
    // Same shake and border rules as the email step, but driven by the code's own token and error.
    val shakeOffset = rememberShakeOffset(shakeToken)
    val borderColor = fieldBorderColor(error, isValid && code.isNotBlank())
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .offset(x = shakeOffset.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.screen_setka_add_email_enter_code),
            textAlign = TextAlign.Center,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        ShakeOutlinedField(
            value = code,
            onValueChange = onCodeChange,
            label = stringResource(R.string.screen_setka_add_email_code_label),
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            borderColor = borderColor,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
        if (error != null) {
            ErrorText(error)
        }
    }
}

@Composable
private fun ErrorText(message: String) {
    Text(
        modifier = Modifier.fillMaxWidth(),
        text = message,
        color = ElementTheme.colors.textCriticalPrimary,
        style = ElementTheme.typography.fontBodySmRegular,
    )
}

@Composable
private fun fieldBorderColor(error: String?, valid: Boolean): Color = when {
    error != null -> ElementTheme.colors.borderCriticalPrimary
    valid -> ElementTheme.colors.borderSuccessSubtle
    else -> ElementTheme.colors.borderInteractiveSecondary
}

/**
 * This wrapper does not animate anything itself; callers shake it by offsetting the column that
 * contains it.
 */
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
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        enabled = enabled,
        label = { Text(label) },
        keyboardOptions = keyboardOptions,
        singleLine = true,
        shape = FieldShape,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = borderColor,
            unfocusedBorderColor = borderColor,
            disabledBorderColor = borderColor.copy(alpha = 0.5f),
        ),
    )
}

// Horizontal offset in dp that shakes the field each time shakeToken changes (0 means no shake).
@Composable
private fun rememberShakeOffset(shakeToken: Int): Float {
    // The Animatable survives recomposition, so every frame reads the same running animation.
    val offset = remember { Animatable(0f) }
    // The token is remembered without a key, so it keeps its first value. Step content inside
    // AnimatedContent is composed again after a step switch, which records a fresh initial token,
    // so returning to a step does not replay an old shake.
    val initialToken = remember { shakeToken }
    LaunchedEffect(shakeToken) {
        // Token 0 is the resting value, and the token present at first composition is not new,
        // so the first composition does not shake.
        if (shakeToken == 0 || shakeToken == initialToken) return@LaunchedEffect
        // There are three swings from +10 to -10, each move taking 45 ms, then a settle to 0. That
        // is seven moves, about 315 ms in total. If the token changes mid-shake, LaunchedEffect
        // cancels this run and starts again from the current offset.
        repeat(3) {
            offset.animateTo(10f, animationSpec = tween(45))
            offset.animateTo(-10f, animationSpec = tween(45))
        }
        offset.animateTo(0f, animationSpec = tween(45))
    }
    // Reading value during composition recomposes the caller on every animation frame. The float
    // is in dp units, and the callers convert it with .dp.
    return offset.value
}
