/*
 * Lists the outcomes a payment return can report, including an unknown case.
 */
package io.element.android.libraries.matrix.api.setka

enum class SetkaPlusPaymentReturnOutcome {
    SUCCESS,
    FAIL,
    UNKNOWN,
}
