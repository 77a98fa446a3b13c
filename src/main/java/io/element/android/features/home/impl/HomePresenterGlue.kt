/*
 * Connects HomePresenter to its Compose state. It holds mappers from the Setka Plus models, the
 * account pager builder, helpers that run refresh objects inside a coroutine scope, and
 * handleEvent, which turns each HomeEvent into a write to a MutableState or into a call or
 * coroutine. handleEvent keeps no state of its own: the presenter passes in the states, and
 * writing to them is what recomposes the UI. Some branches only write a state, while others launch
 * in the given scope, so handleEvent returns before that work is done.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentFlowState
import io.element.android.libraries.matrix.api.setka.SetkaPlusPlan
import io.element.android.libraries.matrix.api.setka.SetkaPlusSubscription
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.sessionstorage.api.SessionData
import io.element.android.libraries.setkalite.api.SetkaLiteState
import io.element.android.libraries.matrix.api.core.UserId
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The Setka Plus sheet of home: plans, subscription, promo code and payment. */
data class HomeSetkaPlusState(
    val isLoading: Boolean = false,
    val plans: List<HomeSetkaPlusPlan> = emptyList(),
    val voucherCode: String = "",
    val subscription: SetkaPlusSubscription? = null,
    val errorMessage: String? = null,
    val checkoutEnabled: Boolean = true,
    val vouchersEnabled: Boolean = true,
    val voucherFooterText: String = "",
    val voucherMessage: String? = null,
    val isVoucherSuccess: Boolean = false,
    val isRedeemingVoucher: Boolean = false,
    val paymentFlowState: SetkaPlusPaymentFlowState = SetkaPlusPaymentFlowState.Idle,
)

/**
 * The arguments go by position, so they must stay in the order of HomeSetkaPlusPlan's parameters.
 */
internal fun SetkaPlusPlan.toHomeState() = HomeSetkaPlusPlan(id, name, priceRub, durationDays, features, active, sortOrder)

/**
 * Returns the same subscription object unchanged, so the home state keeps the library's own type.
 */
internal fun SetkaPlusSubscription.toHomeState(): SetkaPlusSubscription = this

/**
 * The current user between the previous and the next signed-in account, for the account pager
 * of the top bar: the current one stays in the middle.
 */
class CurrentUserWithNeighborsBuilder {
    /**
     * Sessions whose userId equals the current user's are dropped, and the rest become bare
     * MatrixUsers with no display name.
     */
    fun build(currentUser: MatrixUser, sessions: List<SessionData>): ImmutableList<MatrixUser> {
        val others = sessions.map { it.userId }.filter { it != currentUser.userId.value }.map { MatrixUser(UserId(it)) }
        // The last other account goes on the left and the first on the right. With sessions [A
        // (current), B, C], others is [B, C] and the result is [C, A, B]. With only B it is [B,
        // A]: the right side is left out when there is a single other, so B does not appear twice.
        // With no others it is just [A].
        return (listOfNotNull(others.lastOrNull()) + currentUser + listOfNotNull(others.firstOrNull().takeIf { others.size > 1 }))
            .toImmutableList()
    }
}

/**
 * Builds a HomePresenterRefreshSetkaPlus and invokes it at once inside a new coroutine in the
 * given scope. The launched Job is returned.
 */
internal fun presentRefreshSetkaPlus(
    coroutineScope: CoroutineScope,
    presenter: HomePresenter,
    setkaPlusState: MutableState<HomeSetkaPlusState>,
    showLoading: Boolean,
) = coroutineScope.launch { HomePresenterRefreshSetkaPlus(showLoading, presenter, setkaPlusState)() }

/**
 * The scope is passed to the refresh object as well as used to launch it, so the refresh can start
 * further work in the same scope.
 */
internal fun presentRefreshContacts(
    coroutineScope: CoroutineScope,
    presenter: HomePresenter,
    contacts: MutableState<ImmutableList<HomeContact>>,
    statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
) = coroutineScope.launch { HomePresenterRefreshContacts(presenter, coroutineScope, contacts, statusEmojiByUserId)() }

/**
 * Suspends until ContactsPresenceRefresh.refresh returns, so it can only be called from a
 * coroutine.
 */
internal suspend fun loadStatusesForContacts(
    contacts: ImmutableList<HomeContact>,
    presenter: HomePresenter,
    contactsState: MutableState<ImmutableList<HomeContact>>,
    statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
) = ContactsPresenceRefresh(contacts, presenter, contactsState, statusEmojiByUserId).refresh()

/** The saved status emoji is shown, and the picker closes. */
internal fun applyStatusEmoji(mxcUrl: String?, statusEmojiState: MutableState<HomeStatusEmojiState>) {
    // Only the selection and the picker's visibility change, so the loaded packs are kept for the
    // next opening.
    statusEmojiState.value = statusEmojiState.value.copy(selectedMxcUrl = mxcUrl, showPicker = false)
}

/**
 * Nothing is left to apply once the preference is stored: the app's theme follows the stored
 * preference (MainActivity collects it).
 */
@Suppress("UNUSED_PARAMETER")
internal fun applyThemeMode(presenter: HomePresenter, dark: Boolean) = Unit

/**
 * Dispatches one HomeEvent. The tab ordinal, contacts, status emojis, Setka Plus, status emoji
 * picker and transfer-queue flag are written directly. The theme mode and Setka Lite states are
 * only read here and handed to their helpers.
 */
internal fun handleEvent(
    coroutineState: CoroutineScope,
    presenter: HomePresenter,
    currentHomeNavigationBarItemOrdinal: MutableIntState,
    contacts: MutableState<ImmutableList<HomeContact>>,
    statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
    currentThemeMode: State<String>,
    setkaPlusState: MutableState<HomeSetkaPlusState>,
    statusEmojiState: MutableState<HomeStatusEmojiState>,
    setkaLiteState: State<SetkaLiteState>,
    showTransferQueueSheet: MutableState<Boolean>,
    event: HomeEvent,
) {
    // Each branch either writes a state synchronously or delegates. The launched branches report
    // nothing back to the caller.
    when (event) {
        is HomeEvent.SelectHomeNavigationBarItem -> {
            // Switching tabs also reloads contacts.
            currentHomeNavigationBarItemOrdinal.intValue = event.item.ordinal
            presentRefreshContacts(coroutineState, presenter, contacts, statusEmojiByUserId)
        }
        is HomeEvent.SwitchToAccount -> coroutineState.launch { presenter.sessionStore.setLatestSession(event.sessionId.value) }
        // Takes the same path as a tab switch but leaves the current tab as it is.
        HomeEvent.RefreshContacts -> presentRefreshContacts(coroutineState, presenter, contacts, statusEmojiByUserId)
        // Passes the theme State itself, not its value, so the helper reads the mode when it
        // actually runs.
        HomeEvent.ToggleQuickTheme -> coroutineState.launch { toggleThemeMode(presenter, currentThemeMode) }
        // Show the loading state only when there are no plans to display yet.
        HomeEvent.RefreshSetkaPlus -> presentRefreshSetkaPlus(coroutineState, presenter, setkaPlusState, setkaPlusState.value.plans.isEmpty())
        is HomeEvent.BuySetkaPlusPlan -> coroutineState.launch {
            // The whole catalog is fetched again and the plan is looked up by id. If the fetch
            // fails or no plan has that id, the branch returns without setting any error message.
            val plan = presenter.setkaPlusService.getPlansCatalog().getOrNull()?.plans?.firstOrNull { it.id == event.planId } ?: return@launch
            // A failed payment creation puts the exception's message into errorMessage, which
            // SetkaPlusContent shows with an OK button.
            presenter.setkaPlusService.createPayment(plan)
                .onSuccess { payment ->
                    presenter.setkaPlusPaymentCoordinator.beginPayment(payment.paymentId)
                    // Checkout is opened only after the coordinator has been given the payment id
                    // through beginPayment.
                    presenter.setkaPlusPaymentCoordinator.openCheckout(payment.paymentId, payment.checkoutUrl)
                }
                .onFailure { setkaPlusState.value = setkaPlusState.value.copy(errorMessage = it.message) }
        }
        is HomeEvent.SetkaPlusVoucherCodeChanged -> setkaPlusState.value = setkaPlusState.value.copy(voucherCode = event.code)
        // Everything about the redemption, including its progress and result flags, is left to
        // redeemSetkaPlusVoucher.
        HomeEvent.RedeemSetkaPlusVoucher -> coroutineState.launch { redeemSetkaPlusVoucher(presenter, setkaPlusState) }
        // Clears only the notice. The typed code and the success flag stay as they are.
        HomeEvent.ClearSetkaPlusVoucherNotice -> setkaPlusState.value = setkaPlusState.value.copy(voucherMessage = null)
        // Dismissing the error leaves the plans and the subscription untouched.
        HomeEvent.ClearSetkaPlusError -> setkaPlusState.value = setkaPlusState.value.copy(errorMessage = null)
        // The payment result lives in the coordinator, not in setkaPlusState, so it is dismissed
        // there.
        HomeEvent.DismissSetkaPlusPaymentResult -> presenter.setkaPlusPaymentCoordinator.dismissResult()
        HomeEvent.OpenStatusEmojiPicker -> {
            // The picker is shown before any packs are loaded, so it opens at once and fills in
            // later.
            statusEmojiState.value = statusEmojiState.value.copy(showPicker = true)
            // Packs are fetched only when none are loaded yet, so reopening the picker reuses
            // the earlier result.
            if (statusEmojiState.value.packs.isEmpty()) {
                // A fetch that returns no packs leaves the list empty, so the next opening fetches
                // again.
                coroutineState.launch { loadStatusEmojiPacks(presenter, statusEmojiState) }
            }
        }
        // Hides the picker but keeps the packs and the selection.
        HomeEvent.CloseStatusEmojiPicker -> statusEmojiState.value = statusEmojiState.value.copy(showPicker = false)
        is HomeEvent.SelectStatusEmoji -> saveStatusEmoji(coroutineState, presenter, event.mxcUrl, statusEmojiState)
        HomeEvent.ToggleSetkaLite -> coroutineState.launch { toggleSetkaLite(presenter, setkaLiteState) }
        // Only a flag: HomeView draws the transfer-queue sheet while it is true.
        HomeEvent.OpenTransferQueue -> showTransferQueueSheet.value = true
        HomeEvent.DismissTransferQueue -> showTransferQueueSheet.value = false
        // Runs synchronously on the queue object; nothing here is launched.
        HomeEvent.ClearTransferQueueCompleted -> presenter.setkaTransferQueue.clearCompleted()
        // Asks for a fresh Setka Lite sync without opening or closing the sheet.
        HomeEvent.RefreshSetkaLiteSync -> coroutineState.launch { refreshSetkaLiteSync(presenter) }
        // Dismissing the suggestion is handed to the presenter. The banner disappears once
        // setkaLiteState.showLiteSuggestion turns false.
        HomeEvent.DismissSetkaLiteSuggestion -> coroutineState.launch { dismissSetkaLiteSuggestion(presenter) }
    }
}
