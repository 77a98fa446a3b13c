package io.element.android.features.home.impl.channels

/** Channel loading failure carrying a typed error code, optionally with the error that preceded a fallback. */
internal class SetkaChannelLoadException(
    val error: SetkaChannelLoadError,
    cause: Throwable? = null,
    val primaryError: SetkaChannelLoadError? = null,
) : Exception(error.code, cause) {
    /**
     * For example, FALLBACK_FAILED with primary AUTH_FAILED gives "E-07 (E-02)". Otherwise
     * primaryError is not shown.
     */
    val displayCode: String
        get() = if (error == SetkaChannelLoadError.FALLBACK_FAILED && primaryError != null) {
            "${error.code} (${primaryError.code})"
        } else {
            error.code
        }
}
