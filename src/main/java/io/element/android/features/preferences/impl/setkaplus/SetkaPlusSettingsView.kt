/*
 * Renders the Setka Plus settings screen from a SetkaPlusSettingsState and sends every user action
 * back through its eventSink as a SetkaPlusSettingsEvent. The checkoutEnabled and vouchersEnabled
 * flags decide which sections appear: a status card and plan cards, a voucher card, or a single
 * checkout-disabled message when both flags are off. A voucher result notice is shown as a banner
 * over the page and is cleared by a timed effect. VoucherResultBanner only draws that banner's
 * text in success or failure colours.
 */
package io.element.android.features.preferences.impl.setkaplus

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.features.preferences.impl.R
import io.element.android.libraries.designsystem.components.ClickableLinkText
import io.element.android.libraries.designsystem.components.preferences.PreferencePage
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusStatus
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.ui.setka.SetkaPlusPaymentFlowBanner
import kotlinx.coroutines.delay

/**
 * Stateless: all data comes from state, and user input only reaches the state holder through
 * eventSink, so new behaviour needs a matching event.
 */
@Composable
fun SetkaPlusSettingsView(state: SetkaPlusSettingsState, onBackClick: () -> Unit, modifier: Modifier = Modifier) {
    val voucherNotice = state.voucherNotice
    // Built only while a notice exists, so a null voucherBanner drives both the banner's hidden
    // state and its empty content.
    val voucherBanner = voucherNotice?.let { VoucherBanner(message = it, isSuccess = state.voucherNoticeIsSuccess) }

    // Keyed on both the notice and its success flag, so a new notice cancels the pending delay and
    // restarts the countdown instead of clearing the new message early.
    LaunchedEffect(state.voucherNotice, state.voucherNoticeIsSuccess) {
        if (state.voucherNotice == null) return@LaunchedEffect
        // Success notices stay 3.5 s and failures 5 s; for example, a failed redeem at t=0 sends
        // ClearVoucherNotice at t=5 s unless the notice changes first.
        delay(if (state.voucherNoticeIsSuccess) 3500L else 5000L)
        state.eventSink(SetkaPlusSettingsEvent.ClearVoucherNotice)
    }

    // A Box is used so the voucher banner drawn after PreferencePage sits on top of the scrolling
    // page content rather than inside it.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        PreferencePage(title = stringResource(R.string.screen_preferences_setka_plus_title), onBackClick = onBackClick) {
            // The bar sits above all other sections and does not hide them, so earlier data stays
            // visible while loading.
            if (state.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(12.dp))
            }

            if (state.checkoutEnabled) {
                Text(
                    text = stringResource(R.string.screen_preferences_setka_plus_description),
                    style = ElementTheme.typography.fontBodyMdRegular,
                    color = ElementTheme.colors.textSecondary,
                    modifier = Modifier.padding(bottom = 12.dp),
                )

                // Status card, shown only with checkout; when checkout is off, the voucher card
                // shows a one-line status instead.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ElementTheme.colors.bgSubtleSecondary, RoundedCornerShape(16.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(6.dp),
                ) {
                    val subscription = state.subscription
                    Text(
                        text = stringResource(R.string.screen_preferences_setka_plus_status_title),
                        style = ElementTheme.typography.fontBodyLgMedium,
                    )
                    // orEmpty turns a null formatted status into an empty line, so the card keeps
                    // its layout when there is no subscription.
                    Text(
                        text = formatSetkaPlusStatus(subscription?.status).orEmpty(),
                        style = ElementTheme.typography.fontBodyMdMedium,
                    )
                    // Falls back to the screen title when there is no subscription or it has no
                    // plan name.
                    Text(
                        text = subscription?.planName ?: stringResource(R.string.screen_preferences_setka_plus_title),
                        style = ElementTheme.typography.fontBodyMdRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                }
            }

            // Idle means no payment is in progress or pending a result, so the banner and its
            // spacer are hidden.
            if (state.paymentFlowState !is SetkaPlusPaymentFlowState.Idle) {
                Spacer(Modifier.height(12.dp))
                SetkaPlusPaymentFlowBanner(
                    paymentFlowState = state.paymentFlowState,
                    onDismiss = remember(state) { { state.eventSink(SetkaPlusSettingsEvent.DismissPaymentResult) } },
                )
            }

            state.errorMessage?.let { message ->
                Spacer(Modifier.height(12.dp))
                Text(
                    text = message,
                    style = ElementTheme.typography.fontBodyMdRegular,
                    color = ElementTheme.colors.textCriticalPrimary,
                )
            }

            if (state.vouchersEnabled) {
                // The larger gap separates the voucher card from the status card above; without
                // checkout, the card sits near the top of the page.
                Spacer(Modifier.height(if (state.checkoutEnabled) 16.dp else 4.dp))
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(ElementTheme.colors.bgSubtleSecondary, RoundedCornerShape(16.dp))
                        .padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    Text(
                        text = stringResource(R.string.screen_preferences_setka_plus_voucher_title),
                        style = ElementTheme.typography.fontBodyLgMedium,
                    )

                    // Repeats the subscription status here only when checkout is off, because the
                    // status card above is then not shown.
                    if (!state.checkoutEnabled) {
                        Text(
                            text = stringResource(R.string.screen_preferences_setka_plus_status_title) + ": " +
                                formatSetkaPlusStatus(state.subscription?.status).orEmpty(),
                            style = ElementTheme.typography.fontBodySmRegular,
                            color = ElementTheme.colors.textSecondary,
                        )
                    }

                    OutlinedTextField(
                        value = state.voucherCode,
                        onValueChange = remember(state) { { state.eventSink(SetkaPlusSettingsEvent.VoucherCodeChanged(it)) } },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = ComposableSingletonsSetkaPlusSettingsViewKt.setkaPlusVoucherHintText,
                        singleLine = true,
                        enabled = !state.isRedeemingVoucher,
                    )
                    // A null or blank server footer falls back to the built-in description, so the
                    // card never shows an empty footer.
                    val footerText = state.voucherFooterText.takeIf { !it.isNullOrBlank() }
                        ?: stringResource(R.string.screen_preferences_setka_plus_voucher_description)
                    ClickableLinkText(
                        text = footerText,
                        interactionSource = remember { MutableInteractionSource() },
                        style = ElementTheme.typography.fontBodySmRegular,
                        color = ElementTheme.colors.textSecondary,
                    )
                    FilledTonalButton(
                        onClick = remember(state) { { state.eventSink(SetkaPlusSettingsEvent.RedeemVoucher) } },
                        enabled = !state.isRedeemingVoucher && state.voucherCode.isNotBlank(),
                    ) {
                        Text(
                            text = if (state.isRedeemingVoucher) {
                                stringResource(R.string.screen_preferences_setka_plus_processing)
                            } else {
                                stringResource(R.string.screen_preferences_setka_plus_voucher_redeem)
                            },
                        )
                    }
                }
            }

            Spacer(Modifier.height(16.dp))

            if (state.checkoutEnabled) {
                // The "no plans" text waits until loading ends, so an empty list seen mid-load is
                // not reported as no plans.
                if (state.plans.isEmpty() && !state.isLoading) {
                    Text(
                        text = stringResource(R.string.screen_preferences_setka_plus_no_plans),
                        color = ElementTheme.colors.textSecondary,
                    )
                }

                // Only active plans get cards; each card's button state depends on the
                // subscription and busyPlanId.
                state.plans.filter { it.active }.forEach { plan ->
                    val isCurrentPlan = state.subscription?.isActive == true && state.subscription?.tier == plan.id
                    // Any active subscription disables buying every other plan, not just the
                    // current one.
                    val isBuyDisabled = state.subscription?.isActive == true

                    Spacer(Modifier.height(12.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(ElementTheme.colors.bgSubtleSecondary, RoundedCornerShape(16.dp))
                            .padding(14.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        Text(
                            text = plan.name,
                            style = ElementTheme.typography.fontBodyLgMedium,
                        )
                        Text(
                            text = stringResource(R.string.screen_preferences_setka_plus_plan_price, plan.priceRub, plan.durationDays),
                            color = ElementTheme.colors.textSecondary,
                        )
                        plan.features.forEach { feature ->
                            Text(
                                text = "- $feature",
                                style = ElementTheme.typography.fontBodySmRegular,
                                color = ElementTheme.colors.textSecondary,
                            )
                        }
                        if (isCurrentPlan) {
                            // A disabled button with an empty click handler marks the current plan
                            // without letting the user act on it.
                            OutlinedButton(onClick = {}, enabled = false, content = ComposableSingletonsSetkaPlusSettingsViewKt.setkaPlusPlanCurrentText)
                        } else {
                            FilledTonalButton(
                                onClick = remember(state, plan) { { state.eventSink(SetkaPlusSettingsEvent.BuyPlan(plan.id)) } },
                                enabled = !isBuyDisabled && state.busyPlanId == null,
                            ) {
                                Text(
                                    if (state.busyPlanId == plan.id) {
                                        stringResource(R.string.screen_preferences_setka_plus_processing)
                                    } else {
                                        stringResource(R.string.screen_preferences_setka_plus_buy)
                                    },
                                )
                            }
                        }
                    }
                }
            } else if (!state.vouchersEnabled) {
                Text(
                    text = stringResource(R.string.screen_preferences_setka_plus_checkout_disabled),
                    color = ElementTheme.colors.textSecondary,
                )
            }

            Spacer(Modifier.height(16.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top,
            ) {
                TextButton(
                    text = stringResource(R.string.screen_preferences_setka_plus_refresh),
                    onClick = remember(state) { { state.eventSink(SetkaPlusSettingsEvent.Refresh) } },
                )
            }
        }

        // Placed below the status bar and offset from the top, it slides in and out by its own
        // full height, so it enters from above and leaves upward.
        AnimatedVisibility(
            visible = voucherBanner != null,
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(start = 16.dp, top = 72.dp, end = 16.dp),
            enter = slideInVertically(initialOffsetY = { -it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { -it }) + fadeOut(),
        ) {
            // voucherBanner is read again here, so the content is empty whenever the notice has
            // already been cleared.
            voucherBanner?.let { banner ->
                VoucherResultBanner(message = banner.message, isSuccess = banner.isSuccess)
            }
        }
    }
}

/**
 * Draws the voucher notice as a full-width rounded card, using success colours or critical
 * colours.
 */
@Composable
private fun VoucherResultBanner(message: String, isSuccess: Boolean, modifier: Modifier = Modifier) {
    val background = if (isSuccess) {
        ElementTheme.colors.bgSuccessSubtle
    } else {
        ElementTheme.colors.bgCriticalSubtle
    }
    val foreground = if (isSuccess) {
        ElementTheme.colors.textSuccessPrimary
    } else {
        ElementTheme.colors.textCriticalPrimary
    }

    Text(
        text = message,
        modifier = modifier
            .fillMaxWidth()
            .shadow(elevation = 6.dp, shape = RoundedCornerShape(12.dp))
            .background(background, RoundedCornerShape(12.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        color = foreground,
        style = ElementTheme.typography.fontBodyMdMedium,
    )
}
