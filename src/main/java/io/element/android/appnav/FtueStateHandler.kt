/*
 * Passes an FtueState on to the node's navigation, dropping it while
 * setkaLoginVerificationResolved is false.
 */
package io.element.android.appnav

import io.element.android.features.ftue.api.state.FtueState

class FtueStateHandler(private val node: LoggedInFlowNode) {
    fun handle(
        ftueState: FtueState,
    ) {
        if (!node.setkaLoginVerificationResolved) return
        node.navigateFromFtueState(ftueState)
    }
}
