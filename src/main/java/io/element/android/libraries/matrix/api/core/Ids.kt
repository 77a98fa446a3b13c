package io.element.android.libraries.matrix.api.core

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.io.Serializable

/** A room id, `!opaque:server`. */
@JvmInline
@Parcelize
value class RoomId(val value: String) : Serializable, Parcelable {
    override fun toString(): String = value
}

/** A room alias, `#name:server`. */
@JvmInline
@Parcelize
value class RoomAlias(val value: String) : Serializable, Parcelable {
    init {
        require(value.startsWith("#") && value.contains(':')) { "Not a room alias: $value" }
    }

    override fun toString(): String = value
}

/** An event id, `$opaque`. */
@JvmInline
@Parcelize
value class EventId(val value: String) : Serializable, Parcelable {
    override fun toString(): String = value
}

/** A thread is named by the id of its root event. */
@JvmInline
@Parcelize
value class ThreadId(val value: String) : Serializable, Parcelable {
    override fun toString(): String = value
}

/** A room named by its id or by one of its aliases. */
sealed interface RoomIdOrAlias : Parcelable {
    val identifier: String

    @Parcelize
    data class Id(val roomId: RoomId) : RoomIdOrAlias {
        override val identifier: String get() = roomId.value
    }

    @Parcelize
    data class Alias(val roomAlias: RoomAlias) : RoomIdOrAlias {
        override val identifier: String get() = roomAlias.value
    }
}

fun RoomId.toRoomIdOrAlias(): RoomIdOrAlias = RoomIdOrAlias.Id(this)

fun RoomAlias.toRoomIdOrAlias(): RoomIdOrAlias = RoomIdOrAlias.Alias(this)
