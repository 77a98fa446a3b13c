package io.element.android.libraries.deeplink.api

import android.content.Intent
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.setka.SetkaPlusPaymentReturnOutcome

/** Reads the place in the app that a link the app was opened with points at. */
interface DeeplinkParser {
    fun getFromIntent(intent: Intent): DeeplinkData?
}

sealed interface DeeplinkData {
    /** The session the link is for; null when the link names none (the current one then). */
    val sessionId: SessionId?

    /** The home of a session. */
    data class Root(override val sessionId: SessionId) : DeeplinkData

    /** A room, at an event or in a thread. */
    data class Room(override val sessionId: SessionId, val roomId: RoomId, val threadId: ThreadId?, val eventId: EventId?) : DeeplinkData

    /** A shared sticker or emoji pack, to preview in the room open. */
    data class SetkaSharedPack(val token: String) : DeeplinkData {
        override val sessionId: SessionId? = null
    }

    /** The return from a Setka Plus checkout. */
    data class SetkaPlusPaymentReturn(override val sessionId: SessionId, val paymentId: String, val outcome: SetkaPlusPaymentReturnOutcome) : DeeplinkData
}
