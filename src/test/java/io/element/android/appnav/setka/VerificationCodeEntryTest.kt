package io.element.android.appnav.setka

import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * Tests how VerificationCodeEntry turns typed text into six digit boxes and marks boxes as
 * successful.
 */
class VerificationCodeEntryTest {
    @Test
    fun `only the first six digits fill the boxes, and success colours them up to an index`() {
        // Non-digits are skipped and only the first six digits, 1 to 6, fill the boxes. The "78"
        // is ignored.
        val filled = VerificationCodeEntry.empty().fillWith("12-34 5678")
        assertEquals(List(6) { VerificationDigitState.Filled }, filled.digits)
        val partial = VerificationCodeEntry.empty().fillWith("12")
        assertEquals(listOf(VerificationDigitState.Filled, VerificationDigitState.Filled) + List(4) { VerificationDigitState.Empty }, partial.digits)
        // The index is inclusive: withSuccessUpTo(1) marks indices 0 and 1 as Success and leaves
        // the rest Filled.
        val success = VerificationCodeEntry.empty().withSuccessUpTo(1, "123456")
        assertEquals(List(2) { VerificationDigitState.Success } + List(4) { VerificationDigitState.Filled }, success.digits)
    }
}
