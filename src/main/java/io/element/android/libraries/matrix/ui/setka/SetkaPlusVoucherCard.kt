/*
 * Renders a rounded card where the user types a voucher code and taps a button to redeem it. The
 * card keeps no state of its own: the caller owns the code through voucherCode and
 * onVoucherCodeChange, and sets isRedeeming while a redemption runs. Setting isRedeeming disables
 * input and swaps the button label.
 */
package io.element.android.libraries.matrix.ui.setka

import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.ClickableLinkText
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * All visible strings come from the caller, so wording and localisation stay outside this
 * composable.
 */
@Composable
fun SetkaPlusVoucherCard(
    title: String,
    voucherCode: String,
    onVoucherCodeChange: (String) -> Unit,
    hintText: String,
    footerText: String,
    defaultFooterText: String,
    redeemButtonText: String,
    processingText: String,
    isRedeeming: Boolean,
    onRedeem: () -> Unit,
    modifier: Modifier = Modifier,
    subscriptionStatusLine: String? = null,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = ElementTheme.colors.bgSubtleSecondary,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style = ElementTheme.typography.fontBodyLgMedium,
        )
        // Only null hides the status line; an empty string still adds a Text slot and its spacing.
        if (subscriptionStatusLine != null) {
            Text(
                text = subscriptionStatusLine,
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmRegular,
            )
        }
        // The field is controlled, so typed text appears only if the caller passes it back through
        // voucherCode. It is disabled during redemption so the code cannot change mid-request.
        OutlinedTextField(
            modifier = Modifier.fillMaxWidth(),
            value = voucherCode,
            onValueChange = onVoucherCodeChange,
            enabled = !isRedeeming,
            placeholder = {
                Text(text = hintText)
            },
            singleLine = true,
        )
        // A blank footer, such as "  ", falls back to defaultFooterText. remember keeps one
        // interaction source across recompositions.
        ClickableLinkText(
            text = footerText.ifBlank { defaultFooterText },
            interactionSource = remember { MutableInteractionSource() },
            style = ElementTheme.typography.fontBodySmRegular,
            color = ElementTheme.colors.textSecondary,
        )
        // The button stays disabled for a whitespace-only code such as "   ", and while redeeming,
        // which blocks duplicate submissions.
        FilledTonalButton(
            onClick = onRedeem,
            enabled = !isRedeeming && voucherCode.isNotBlank(),
        ) {
            Text(
                text = if (isRedeeming) processingText else redeemButtonText,
            )
        }
    }
}
