package io.element.android.libraries.di

/** The scope of one signed-in session's graph. */
abstract class SessionScope private constructor()

/** The scope of one opened room's graph. */
abstract class RoomScope private constructor()
