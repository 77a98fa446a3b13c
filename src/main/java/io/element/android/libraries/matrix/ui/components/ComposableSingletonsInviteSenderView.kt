/*
 * Provides one sample that renders InviteSenderView for a fixed sender built from a user ID, a
 * display name and avatar data, with the last InviteSender argument passed as null.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.ui.model.InviteSender

// Shared composable lambda used by the InviteSenderView preview.
internal object `ComposableSingletons$InviteSenderViewKt` {
    /**
     * The AvatarData id repeats the UserId string and url is null, so there is no image address to
     * load for this sender.
     */
    internal val inviteSenderViewSample: @Composable () -> Unit = {
        InviteSenderView(
            InviteSender(
                UserId("@bob:example.com"),
                "Bob",
                AvatarData(
                    id = "@bob:example.com",
                    name = "Bob",
                    url = null,
                    size = AvatarSize.InviteSender,
                ),
                null,
            ),
        )
    }
}
