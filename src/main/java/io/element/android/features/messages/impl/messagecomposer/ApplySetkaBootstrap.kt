/*
 * Fetches the Setka bootstrap from the presenter's service and merges it into the shared composer
 * state, ending the loading phase either way. Results are applied with copy, so fields the
 * bootstrap does not carry, such as voucher input, are kept.
 */
package io.element.android.features.messages.impl.messagecomposer

import androidx.compose.runtime.MutableState

import io.element.android.features.messages.impl.messagecomposer.setka.SetkaComposerState

import kotlinx.collections.immutable.toImmutableList

internal suspend fun applySetkaBootstrap(
    presenter: MessageComposerPresenter,
    errorMessage: String?,
    setkaState: MutableState<SetkaComposerState>,
) {
    // On success the caller's errorMessage replaces the stored one, so passing null clears an
    // earlier error; on failure the throwable's message, or a fixed fallback text, is stored.
    presenter.setkaService.bootstrap()
        .onSuccess { bootstrap ->
            setkaState.value = setkaState.value.copy(
                isLoading = false,
                subscription = bootstrap.subscription,
                plans = bootstrap.plans.toImmutableList(),
                checkoutEnabled = bootstrap.checkoutEnabled,
                vouchersEnabled = bootstrap.vouchersEnabled,
                voucherAvailabilityMessage = bootstrap.voucherFooterText,
                stickerPacks = bootstrap.stickerPacks.toImmutableList(),
                errorMessage = errorMessage,
            )
        }
        .onFailure { throwable ->
            setkaState.value = setkaState.value.copy(
                isLoading = false,
                errorMessage = throwable.message ?: "Не удалось загрузить Setka",
            )
        }
}
