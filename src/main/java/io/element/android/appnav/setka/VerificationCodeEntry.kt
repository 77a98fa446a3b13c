/*
 * Immutable model of a six-slot verification code, where each update rebuilds every slot state
 * from raw text, so no slot state carries over from the previous entry.
 */
package io.element.android.appnav.setka

data class VerificationCodeEntry(
    val digits: List<VerificationDigitState> = List(CODE_LENGTH) { VerificationDigitState.Empty },
) {
    fun fillWith(text: String): VerificationCodeEntry {
        // Non-digits are dropped and extra digits are cut off, so "12a345678" fills all six slots.
        val sanitized = text.filter { it.isDigit() }.take(CODE_LENGTH)
        val updated = MutableList(CODE_LENGTH) { VerificationDigitState.Empty }
        sanitized.forEachIndexed { index, _ ->
            updated[index] = VerificationDigitState.Filled
        }
        return copy(digits = updated)
    }

    fun withSuccessUpTo(indexInclusive: Int, rawInput: String): VerificationCodeEntry {
        val base = fillWith(rawInput)
        // A negative index marks no slot Success, while five or more marks all six.
        val mapped = base.digits.mapIndexed { index, _ ->
            if (index <= indexInclusive) VerificationDigitState.Success else VerificationDigitState.Filled
        }
        return base.copy(digits = mapped)
    }

    companion object {
        const val CODE_LENGTH = 6
        fun empty(): VerificationCodeEntry = VerificationCodeEntry()
    }
}
