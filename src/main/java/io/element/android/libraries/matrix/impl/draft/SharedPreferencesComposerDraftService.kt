/*
 * Keeps one session's composer drafts in private SharedPreferences, one JSON string per room and
 * thread. saveDraft writes or removes the entry, and loadDraft reads it back, optionally deleting
 * it as it reads.
 */
package io.element.android.libraries.matrix.impl.draft

import android.content.Context
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.SessionId
import io.element.android.libraries.matrix.api.core.ThreadId
import io.element.android.libraries.matrix.api.draft.ComposerDraft
import io.element.android.libraries.matrix.api.draft.ComposerDraftService
import org.json.JSONObject

/** The drafts of one session, in the app's private preferences, by room and thread. */
class SharedPreferencesComposerDraftService(context: Context, sessionId: SessionId) : ComposerDraftService {
    /**
     * Each session gets its own file, named from the hash code of its id value.
     */
    private val preferences = context.getSharedPreferences("drafts-" + sessionId.value.hashCode(), Context.MODE_PRIVATE)

    /**
     * "!r:hs" with no thread gives "!r:hs|", and with thread root "$t" gives "!r:hs|$t".
     */
    private fun key(roomId: RoomId, threadRoot: ThreadId?) = roomId.value + "|" + threadRoot?.value.orEmpty()

    override suspend fun loadDraft(roomId: RoomId, threadRoot: ThreadId?, clear: Boolean): ComposerDraft? {
        val json = preferences.getString(key(roomId, threadRoot), null)?.let(::JSONObject) ?: return null
        // The entry is removed only after it has been read, and apply writes in the background.
        if (clear) preferences.edit().remove(key(roomId, threadRoot)).apply()
        // A missing HTML text is stored as an empty string, and an empty string reads back as
        // null.
        return ComposerDraft(json.getString("plain"), json.optString("html").ifEmpty { null })
    }

    override suspend fun saveDraft(roomId: RoomId, threadRoot: ThreadId?, draft: ComposerDraft) {
        val editor = preferences.edit()
        // Blank plain text deletes the draft instead of storing it.
        if (draft.plainText.isBlank()) {
            editor.remove(key(roomId, threadRoot))
        } else {
            editor.putString(key(roomId, threadRoot), JSONObject().put("plain", draft.plainText).put("html", draft.htmlText.orEmpty()).toString())
        }
        editor.apply()
    }
}
