/*
 * Shows a six-digit code entry: a BasicTextField takes keyboard input, keeps only digits (at most
 * six), and draws a row of digit boxes instead of the raw text. rememberAnimatedVerificationCode
 * builds the VerificationCodeEntry for those boxes from the same rawInput string, and once
 * successTrigger turns true it steps the boxes into the success state one at a time before calling
 * onFinished. Each box animates its border and background colors by state and, while the field has
 * focus, shows a static cursor in the box at the caret position.
 */
package io.element.android.appnav.setka

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import kotlinx.coroutines.delay

@Composable
fun VerificationCodeTextField(
    code: VerificationCodeEntry,
    rawInput: String,
    onValueChange: (String) -> Unit,
    onDone: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The same interaction source is passed to BasicTextField, so isFocused follows the hidden
    // field's focus and decides whether any box shows the cursor highlight.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    BasicTextField(
        value = rawInput,
        onValueChange = { newValue ->
            // Keep only digits, max 6.
            val filtered = newValue.filter { it.isDigit() }.take(6)
            onValueChange(filtered)
        },
        modifier = modifier,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.NumberPassword,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { onDone() }),
        maxLines = 1,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            // The inner text field is not composed; the digit boxes below
            // render the entered code instead.
            Row(
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement
                    .spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The number of boxes comes from code.digits, and each character comes from
                // rawInput by index. For rawInput "123", boxes 0 to 2 show 1, 2 and 3, box 3 gets
                // a null character and is the current box while focused, and boxes 4 and 5 stay
                // empty.
                code.digits.forEachIndexed { i, state ->
                    val char = rawInput.getOrNull(i)
                    // Once six digits are entered, rawInput.length is 6, which matches no index,
                    // so no box is marked current and no cursor is drawn.
                    val isCurrent = i == rawInput.length && isFocused
                    VerificationDigitBox(
                        digitState = state,
                        character = char,
                        isCurrent = isCurrent,
                        drawCursor = isFocused,
                    )
                }
            }
        },
    )
}

/**
 * Animates a sequential success reveal on the digits one at a time, then
 * calls [onFinished] once all six are green. Returns the [VerificationCodeEntry]
 * to render.
 */
@Composable
fun rememberAnimatedVerificationCode(
    successTrigger: Boolean,
    rawInput: String,
    onFinished: () -> Unit,
): VerificationCodeEntry {
    // -1 means no animation step has run yet, so before the first step the plain filled entry is
    // returned.
    var animatedSuccessCount by remember { mutableIntStateOf(-1) }
    // Keyed on rawInput and successTrigger, so a change to either rebuilds a fresh filled entry
    // and drops any partial success state.
    var current by remember(rawInput, successTrigger) {
        mutableStateOf(VerificationCodeEntry.empty().fillWith(rawInput))
    }
    // The effect restarts whenever successTrigger changes. If the trigger flips back to false
    // mid-loop, the running coroutine is cancelled and onFinished is not called.
    androidx.compose.runtime.LaunchedEffect(successTrigger) {
        if (!successTrigger) return@LaunchedEffect
        // Six steps of 120 ms each plus the final 250 ms pause give about 970 ms before onFinished
        // runs.
        for (i in 0 until 6) {
            animatedSuccessCount = i
            current = VerificationCodeEntry.empty().fillWith(rawInput).withSuccessUpTo(i, rawInput)
            delay(120)
        }
        delay(250)
        onFinished()
    }
    // animatedSuccessCount is not reset when the trigger turns false, so the successTrigger check
    // is what stops a stale success entry from being returned.
    return when {
        successTrigger && animatedSuccessCount >= 0 -> current
        else -> VerificationCodeEntry.empty().fillWith(rawInput)
    }
}

@Composable
private fun VerificationDigitBox(
    digitState: VerificationDigitState,
    character: Char?,
    isCurrent: Boolean,
    drawCursor: Boolean,
) {
    val shape = RoundedCornerShape(8.dp)
    // A fixed green rather than a theme color, used for the border, the translucent background and
    // the digit text of success boxes.
    val successColor = Color(0xFF1B8755)

    // An empty box gets the strong border only when it is the current box, which marks where the
    // next digit will go.
    val targetBorder = when (digitState) {
        VerificationDigitState.Empty -> if (isCurrent) ElementTheme.colors.textPrimary else ElementTheme.colors.borderInteractiveSecondary
        VerificationDigitState.Filled -> ElementTheme.colors.textPrimary
        VerificationDigitState.Success -> successColor
    }
    val targetBg = when (digitState) {
        VerificationDigitState.Empty -> Color.Transparent
        VerificationDigitState.Filled -> ElementTheme.colors.bgActionSecondaryPressed
        VerificationDigitState.Success -> successColor.copy(alpha = 0.15f)
    }
    // Colors are animated, so moving from Filled to Success fades instead of jumping, in step with
    // the 120 ms reveal.
    val borderColor by animateColorAsState(targetValue = targetBorder, label = "digitBorder")
    val bgColor by animateColorAsState(targetValue = targetBg, label = "digitBackground")

    Box(
        modifier = Modifier
            .size(width = 44.dp, height = 56.dp)
            .background(color = bgColor, shape = shape)
            .border(width = 1.dp, color = borderColor, shape = shape),
        contentAlignment = Alignment.Center,
    ) {
        // A box with a digit shows the digit, and the cursor appears only in an empty box that is
        // current while the field is focused.
        if (character != null && character.isDigit()) {
            Text(
                text = character.toString(),
                color = when (digitState) {
                    VerificationDigitState.Success -> successColor
                    else -> ElementTheme.colors.textPrimary
                },
                style = ElementTheme.typography.fontHeadingLgBold,
            )
        } else if (drawCursor && isCurrent) {
            // Static cursor as a 2dp-wide vertical bar, shifted slightly left.
            Spacer(
                modifier = Modifier
                    .size(width = 2.dp, height = 24.dp)
                    .offset(x = (-4).dp)
                    .background(
                        color = ElementTheme.colors.textPrimary,
                        shape = RoundedCornerShape(1.dp),
                    ),
            )
        }
    }
}
