/*
 * Start, Stop and Cancel are the only recorder events, and the sealed interface makes `when`
 * matches over them exhaustive.
 */
package io.element.android.libraries.textcomposer.model

sealed interface VideoNoteRecorderEvent {
    data object Start : VideoNoteRecorderEvent
    data object Stop : VideoNoteRecorderEvent
    data object Cancel : VideoNoteRecorderEvent
}
