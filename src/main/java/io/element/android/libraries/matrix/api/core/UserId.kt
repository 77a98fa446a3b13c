package io.element.android.libraries.matrix.api.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/**
 * A Matrix user id, `@localpart:server`.
 */
@JvmInline
@Parcelize
value class UserId(val value: String) : Serializable, Parcelable {
    override fun toString(): String = value
}

/**
 * A session is named by the id of the user who signed in.
 */
typealias SessionId = UserId
