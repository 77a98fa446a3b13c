/*
 * Sync progress snapshot whose defaults mean idle at zero percent, with no rooms or events counted
 * and no current room.
 */
package io.element.android.libraries.setkalite.api

data class SetkaLiteSyncProgress(
    val percent: Int = 0,
    val phase: SetkaLiteSyncPhase = SetkaLiteSyncPhase.IDLE,
    val roomsDone: Int = 0,
    val roomsTotal: Int = 0,
    val currentRoomName: String? = null,
    val eventsImported: Int = 0,
) {
    /**
     * Set from phase when the object is built, so copy() with a new phase recomputes it: ROOMS
     * gives true, and DONE gives false.
     */
    val isActive: Boolean = phase != SetkaLiteSyncPhase.IDLE && phase != SetkaLiteSyncPhase.DONE
}
