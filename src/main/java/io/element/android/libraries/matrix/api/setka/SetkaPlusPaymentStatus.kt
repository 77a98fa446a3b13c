/*
 * Turns raw payment status strings into one of four states.
 */
package io.element.android.libraries.matrix.api.setka

enum class SetkaPlusPaymentStatus {
    PENDING,
    PAID,
    FAILED,
    CANCELED;

    companion object {
        /**
         * Compares after lowercasing, and several synonyms map to each state: "Cancelled" becomes
         * CANCELED, while null or unrecognised text returns null.
         */
        fun fromRaw(value: String?): SetkaPlusPaymentStatus? {
            return when (value?.lowercase()) {
                "paid", "success", "completed" -> PAID
                "failed", "error" -> FAILED
                "canceled", "cancelled" -> CANCELED
                "pending", "created", "waiting" -> PENDING
                else -> null
            }
        }
    }
}
