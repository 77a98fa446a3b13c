/*
 * Wraps the Material 3 filled, outlined and text buttons with the design system's paddings,
 * colours and label style. All three draw their label through one shared row, which can put a
 * small spinner before the text. The filled and outlined buttons take a loading flag that also
 * disables them, so a loading button cannot be clicked again. Previews draw each kind and size
 * enabled, disabled and loading, in the light theme and then the dark one.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

/** The heights of the buttons, from 32 to 48 dp; the low-padding sizes keep less room at the sides. */
enum class ButtonSize(internal val padding: PaddingValues) {
    /**
     * Sizes differ only in content padding. Small is 12 dp at the sides and 4 dp above and below,
     * while Large is 24 dp and 12 dp.
     */
    Small(PaddingValues(horizontal = 12.dp, vertical = 4.dp)),
    Medium(PaddingValues(horizontal = 16.dp, vertical = 8.dp)),
    /**
     * The low-padding sizes keep their size's vertical padding and only narrow the sides:
     * MediumLowPadding has 8 dp instead of Medium's 16, and LargeLowPadding has 12 dp instead of
     * Large's 24.
     */
    MediumLowPadding(PaddingValues(horizontal = 8.dp, vertical = 8.dp)),
    Large(PaddingValues(horizontal = 24.dp, vertical = 12.dp)),
    LargeLowPadding(PaddingValues(horizontal = 12.dp, vertical = 12.dp)),
}

@Composable
fun Button(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    loading: Boolean = false,
) {
    // enabled is combined with loading, so enabled = true and loading = true give a disabled
    // button showing the spinner.
    androidx.compose.material3.Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        contentPadding = size.padding,
    ) {
        ButtonContent(text, loading)
    }
}

@Composable
fun OutlinedButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Large,
    destructive: Boolean = false,
    loading: Boolean = false,
) {
    androidx.compose.material3.OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled && !loading,
        contentPadding = size.padding,
        colors = if (destructive) {
            // destructive only swaps the content colour to the critical text colour. Everything
            // else comes from Material's outlined defaults.
            ButtonDefaults.outlinedButtonColors(contentColor = ElementTheme.colors.textCriticalPrimary)
        } else {
            ButtonDefaults.outlinedButtonColors(contentColor = ElementTheme.colors.textPrimary)
        },
    ) {
        ButtonContent(text, loading)
    }
}

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    size: ButtonSize = ButtonSize.Medium,
    destructive: Boolean = false,
) {
    // The text button has no loading parameter, so it is disabled only by enabled and never shows
    // a spinner.
    androidx.compose.material3.TextButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        contentPadding = size.padding,
        colors = ButtonDefaults.textButtonColors(
            contentColor = if (destructive) ElementTheme.colors.textCriticalPrimary else ElementTheme.colors.textPrimary,
        ),
    ) {
        // loading is always false here, so the row shows the label alone.
        ButtonContent(text, loading = false)
    }
}

@Composable
private fun ButtonContent(text: String, loading: Boolean) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (loading) {
            // The spinner takes LocalContentColor, which the surrounding Material button provides.
            // It therefore follows the button's content colour, including its disabled colour, and
            // a loading button is always disabled.
            androidx.compose.material3.CircularProgressIndicator(
                modifier = Modifier.size(16.dp),
                strokeWidth = 2.dp,
                color = LocalContentColor.current,
            )
            // Keeps 8 dp between the 16 dp spinner and the label. The spacer is added only while
            // loading, so the label shifts right when loading starts.
            Spacer(Modifier.width(8.dp))
        }
        // Every button size uses the same label style. Only the padding changes between sizes.
        Text(text = text, style = ElementTheme.typography.fontBodyLgMedium)
    }
}

/** The enabled, disabled and loading states of one kind of button in one size. */
@Composable
private fun ButtonStatesPreview(button: @Composable (enabled: Boolean, loading: Boolean) -> Unit) = ElementThemedPreview {
    // The three rows are always enabled, disabled, and loading (enabled but passed loading =
    // true), in that order.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        button(true, false)
        button(false, false)
        button(true, true)
    }
}

/**
 * Every button preview is in the "Buttons" group and is wrapped by ButtonStatesPreview, so each
 * kind shows all three states.
 */
@Preview(group = "Buttons")
@Composable
internal fun FilledButtonLargeLowPaddingPreview() = ButtonStatesPreview { enabled, loading ->
    Button(text = "Click me!", onClick = {}, enabled = enabled, loading = loading, size = ButtonSize.LargeLowPadding)
}

@Preview(group = "Buttons")
@Composable
internal fun OutlinedButtonSmallPreview() = ButtonStatesPreview { enabled, loading ->
    OutlinedButton(text = "Click me!", onClick = {}, enabled = enabled, loading = loading, size = ButtonSize.Small)
}

@Preview(group = "Buttons")
@Composable
internal fun OutlinedButtonMediumPreview() = ButtonStatesPreview { enabled, loading ->
    OutlinedButton(text = "Click me!", onClick = {}, enabled = enabled, loading = loading, size = ButtonSize.Medium)
}

@Preview(group = "Buttons")
@Composable
internal fun OutlinedButtonMediumLowPaddingPreview() = ButtonStatesPreview { enabled, loading ->
    OutlinedButton(text = "Click me!", onClick = {}, enabled = enabled, loading = loading, size = ButtonSize.MediumLowPadding)
}

/**
 * The text-button previews drop the loading argument, so their third row looks the same as the
 * first.
 */
@Preview(group = "Buttons")
@Composable
internal fun TextButtonSmallPreview() = ButtonStatesPreview { enabled, _ ->
    TextButton(text = "Click me!", onClick = {}, enabled = enabled, size = ButtonSize.Small)
}

@Preview(group = "Buttons")
@Composable
internal fun TextButtonMediumPreview() = ButtonStatesPreview { enabled, _ ->
    TextButton(text = "Click me!", onClick = {}, enabled = enabled, size = ButtonSize.Medium)
}

@Preview(group = "Buttons")
@Composable
internal fun TextButtonMediumLowPaddingPreview() = ButtonStatesPreview { enabled, _ ->
    TextButton(text = "Click me!", onClick = {}, enabled = enabled, size = ButtonSize.MediumLowPadding)
}

@Preview(group = "Buttons")
@Composable
internal fun TextButtonLargePreview() = ButtonStatesPreview { enabled, _ ->
    TextButton(text = "Click me!", onClick = {}, enabled = enabled, size = ButtonSize.Large)
}

@Preview(group = "Buttons")
@Composable
internal fun TextButtonLargeLowPaddingPreview() = ButtonStatesPreview { enabled, _ ->
    TextButton(text = "Click me!", onClick = {}, enabled = enabled, size = ButtonSize.LargeLowPadding)
}
