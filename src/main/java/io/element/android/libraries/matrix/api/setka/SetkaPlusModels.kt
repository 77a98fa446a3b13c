/*
 * Turns subscription statuses, payment states and server errors into Russian user-facing text and
 * simple boolean checks. Status strings are matched without regard to case. Flow states and
 * payment enum values map one-to-one to labels. Errors are classified by searching a lowercased
 * join of the message, any ClientException details and the cause's message for English or Russian
 * keywords.
 */
package io.element.android.libraries.matrix.api.setka

import io.element.android.libraries.matrix.api.exception.ClientException

/**
 * Lowercases before matching, so "ACTIVE" and "active" get the same label; null, empty and
 * "inactive" share one label, and an unknown value such as "trial" comes back unchanged in its
 * original case.
 */
fun formatSetkaPlusStatus(status: String?): String? = when (status?.lowercase()) {
    "active" -> "Активна"
    "pending" -> "Ожидает оплаты"
    "expired" -> "Истекла"
    "canceled" -> "Отменена"
    "inactive", "", null -> "Не активна"
    else -> status
}

fun SetkaPlusPaymentFlowState.formatSetkaPlusPaymentFlowMessage(): String? = when (val state = this) {
    // Idle gives null so nothing is shown; a Failed state without a message falls back to a
    // generic text.
    SetkaPlusPaymentFlowState.Idle -> null
    is SetkaPlusPaymentFlowState.Confirming -> "Ожидаем подтверждение оплаты на сервере..."
    is SetkaPlusPaymentFlowState.Confirmed -> "Подписка Сетка Plus активирована!"
    is SetkaPlusPaymentFlowState.Failed -> state.message ?: "Оплата не прошла"
}

fun SetkaPlusPaymentFlowState.isSetkaPlusPaymentFlowSuccess(): Boolean =
    this is SetkaPlusPaymentFlowState.Confirmed

fun SetkaPlusPaymentFlowState.isSetkaPlusPaymentFlowError(): Boolean =
    this is SetkaPlusPaymentFlowState.Failed

/**
 * A null status gets its own label, so the result is never null.
 */
fun formatSetkaPlusPaymentStatus(status: SetkaPlusPaymentStatus?): String = when (status) {
    SetkaPlusPaymentStatus.PAID -> "Оплачено"
    SetkaPlusPaymentStatus.PENDING -> "Ожидает подтверждения оплаты"
    SetkaPlusPaymentStatus.FAILED -> "Оплата не прошла"
    SetkaPlusPaymentStatus.CANCELED -> "Оплата отменена"
    null -> "Статус неизвестен"
}

/**
 * Returns true when the error indicates that online checkout is disabled and a voucher must be used instead.
 */
fun isSetkaCheckoutDisabledError(throwable: Throwable): Boolean {
    // Only a MatrixApi M_FORBIDDEN error whose text names a voucher, checkout or promo code, or
    // both payment and unavailability stems, returns true here.
    if (throwable is ClientException.MatrixApi && throwable.code == "M_FORBIDDEN") {
        val lower = ((throwable.message.orEmpty()) + " " + (throwable.details.orEmpty())).lowercase()
        if (
            lower.contains("voucher") ||
            lower.contains("checkout") ||
            lower.contains("промокод") ||
            (lower.contains("оплат") && lower.contains("недоступ"))
        ) {
            return true
        }
    }
    // The fallback covers any throwable and includes the cause's message, so a wrapper whose cause
    // says 403 still matches.
    val raw = buildString {
        append(throwable.message.orEmpty())
        if (throwable is ClientException) {
            append(' ')
            append(throwable.details.orEmpty())
        }
        throwable.cause?.message?.let {
            append(' ')
            append(it)
        }
    }.lowercase()
    // Any "403" or "forbidden" counts, so "HTTP 403" alone returns true.
    return raw.contains("403") ||
        raw.contains("forbidden") ||
        raw.contains("checkout is disabled") ||
        raw.contains("online checkout is disabled") ||
        raw.contains("use a voucher")
}

/**
 * Maps voucher redeem errors to a short Russian message for the user.
 */
fun formatSetkaPlusVoucherRedeemError(throwable: Throwable): String {
    val raw = buildString {
        append(throwable.message.orEmpty())
        if (throwable is ClientException) {
            append(' ')
            append(throwable.details.orEmpty())
        }
        throwable.cause?.message?.let {
            append(' ')
            append(it)
        }
    }.lowercase()

    // Branches are tried in order, so text with both "not found" and "expired" gets the not-found
    // label.
    return when {
        raw.contains("not found") || raw.contains("не найден") -> "Промокод не найден"
        raw.contains("expired") || raw.contains("истёк") || raw.contains("истек") -> "Срок действия промокода истёк"
        raw.contains("limit reached") || raw.contains("максимальное число") -> "Промокод уже использован максимальное число раз"
        raw.contains("already redeemed") || raw.contains("уже активировали") -> "Вы уже активировали этот промокод"
        raw.contains("inactive") || raw.contains("недействител") || raw.contains("invalid voucher") -> "Промокод недействителен"
        else -> throwable.message?.takeIf { it.isNotBlank() } ?: "Не удалось активировать промокод"
    }
}
