package io.element.android.libraries.sessionstorage.api.observer

interface SessionListener {
    suspend fun onSessionDeleted(userId: String, wasLastSession: Boolean)
}

/** Tells its listeners when a stored session goes away. */
interface SessionObserver {
    fun addListener(listener: SessionListener)
    fun removeListener(listener: SessionListener)
}
