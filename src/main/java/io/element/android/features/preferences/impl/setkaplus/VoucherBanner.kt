package io.element.android.features.preferences.impl.setkaplus

/** Outcome of a voucher redemption, success or error. */
internal data class VoucherBanner(val message: String, val isSuccess: Boolean)
