/*
 * Cycles bootLogIndex every 900 ms until cancelled; with four lines, the index runs 1, 2, 3, 0, 1
 * and so on.
 */
package io.element.android.appnav

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.delay

internal suspend fun splashBootLogs(bootLogs: List<String>, bootLogIndex: MutableIntState) {
    delay(900L)
    while (true) {
        bootLogIndex.intValue = (bootLogIndex.intValue + 1) % bootLogs.size
        delay(900L)
    }
}
