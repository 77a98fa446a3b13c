/*
 * Shows a status banner for a Setka Plus payment flow, driven entirely by the given state. The
 * message comes from the state's formatter; when it yields null, nothing is drawn. Success and
 * error checks pick matching background and text colours, with neutral colours otherwise. While
 * the state is Confirming, the banner shows a progress bar and no dismiss button; in every other
 * state it shows a button that calls onDismiss.
 */
package io.element.android.libraries.matrix.ui.setka

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusPaymentFlowMessage
import io.element.android.libraries.matrix.api.setka.isSetkaPlusPaymentFlowError
import io.element.android.libraries.matrix.api.setka.isSetkaPlusPaymentFlowSuccess

/**
 * The banner keeps no state of its own, so it only disappears when the caller changes
 * paymentFlowState or stops composing it.
 */
@Composable
fun SetkaPlusPaymentFlowBanner(
    paymentFlowState: SetkaPlusPaymentFlowState,
    onDismiss: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Nothing is shown when the state has no message to display
    val message = paymentFlowState
        .formatSetkaPlusPaymentFlowMessage()
        ?: return

    // Success is checked before error, so a state matching both gets success colours.
    val backgroundColor = when {
        paymentFlowState.isSetkaPlusPaymentFlowSuccess() -> ElementTheme.colors.bgSuccessSubtle
        paymentFlowState.isSetkaPlusPaymentFlowError() -> ElementTheme.colors.bgCriticalSubtle
        else -> ElementTheme.colors.bgSubtleSecondary
    }
    // Uses the same branch order as the background, so text and background colours always come
    // from the same case.
    val textColor = when {
        paymentFlowState.isSetkaPlusPaymentFlowSuccess() -> ElementTheme.colors.textSuccessPrimary
        paymentFlowState.isSetkaPlusPaymentFlowError() -> ElementTheme.colors.textCriticalPrimary
        else -> ElementTheme.colors.textPrimary
    }

    // The 8dp spacing separates the message from whichever of the progress bar or button row
    // follows.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(16.dp),
            )
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = message,
            color = textColor,
            style = ElementTheme.typography.fontBodyMdMedium,
        )
        // No progress value is passed, so the indicator is indeterminate.
        if (paymentFlowState is SetkaPlusPaymentFlowState.Confirming) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
        }
        // Hiding dismiss while Confirming keeps the banner visible until confirmation resolves.
        if (paymentFlowState !is SetkaPlusPaymentFlowState.Confirming) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(
                    text = "Закрыть",
                    onClick = onDismiss,
                )
            }
        }
    }
}
