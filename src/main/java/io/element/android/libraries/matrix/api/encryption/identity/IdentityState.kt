package io.element.android.libraries.matrix.api.encryption.identity

/** How far the user trusts another user's cryptographic identity. */
enum class IdentityState { Verified, Pinned, PinViolation, VerificationViolation }
