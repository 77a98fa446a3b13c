package io.element.android.libraries.matrix.api.draft

import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.ThreadId

/** What the user left written in a room's composer. */
data class ComposerDraft(val plainText: String, val htmlText: String?)

/** Keeps each room's (or thread's) composer draft on the device. */
interface ComposerDraftService {
    suspend fun loadDraft(roomId: RoomId, threadRoot: ThreadId?, clear: Boolean): ComposerDraft?

    /** Stores the draft; an empty text removes it. */
    suspend fun saveDraft(roomId: RoomId, threadRoot: ThreadId?, draft: ComposerDraft)
}
