/*
 * Routes a pick from the account selector to the chosen session and hands that session the stored
 * share or permalink.
 */
package io.element.android.appnav

import com.bumble.appyx.navmodel.backstack.operation.pop
import io.element.android.libraries.matrix.api.core.SessionId

internal suspend fun RootFlowNode.onAccountSelected(sessionId: SessionId, navTarget: RootFlowNode.NavTarget.AccountSelect) {
    // Pop back the screen if the account is the current one
    if (sessionId == navTarget.currentSessionId) {
        backstack.pop()
    }
    attachSession(sessionId)
        .apply {
            when {
                // when takes the first match, so if both are set, the share is attached and the
                // permalink is dropped.
                navTarget.intent != null -> attachIncomingShare(navTarget.intent)
                navTarget.permalinkData != null -> attachPermalinkData(this, navTarget.permalinkData)
            }
        }
}
