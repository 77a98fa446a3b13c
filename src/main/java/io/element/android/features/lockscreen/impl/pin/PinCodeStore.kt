/*
 * Keeps the app PIN as a random salt plus the SHA-256 of salt followed by PIN, both as hex text in
 * a private preferences file, and checks entries against them. hasPinCode starts from whether a
 * hash is stored. Save and delete keep it in step, so observers see changes without reading the
 * preferences.
 */
package io.element.android.features.lockscreen.impl.pin

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.security.MessageDigest
import java.security.SecureRandom

/** The app's PIN, kept on the device as a salted hash. */
class PinCodeStore(context: Context) {
    private val preferences = context.getSharedPreferences("pin_code", Context.MODE_PRIVATE)
    private val _hasPinCode = MutableStateFlow(preferences.contains(KEY_HASH))
    val hasPinCode: StateFlow<Boolean> = _hasPinCode

    fun savePinCode(pinCode: String) {
        // 16 random bytes become 32 hex characters. A new salt on every save means the same PIN
        // stores a different hash each time.
        val salt = ByteArray(16).also(SecureRandom()::nextBytes).joinToString("") { "%02x".format(it) }
        preferences.edit().putString(KEY_SALT, salt).putString(KEY_HASH, hash(salt, pinCode)).apply()
        _hasPinCode.value = true
    }

    fun verify(pinCode: String): Boolean {
        // With no salt stored, nothing has been saved or it was deleted, so this returns false
        // without hashing.
        val salt = preferences.getString(KEY_SALT, null) ?: return false
        return preferences.getString(KEY_HASH, null) == hash(salt, pinCode)
    }

    fun deletePinCode() {
        // clear() drops every key in this file, salt and hash alike.
        preferences.edit().clear().apply()
        _hasPinCode.value = false
    }

    /**
     * Each byte is written as two lowercase hex digits, so a digest gives 64 characters.
     */
    private fun hash(salt: String, pinCode: String) =
        MessageDigest.getInstance("SHA-256").digest((salt + pinCode).toByteArray()).joinToString("") { "%02x".format(it) }

    private companion object {
        const val KEY_HASH = "hash"
        const val KEY_SALT = "salt"
    }
}
