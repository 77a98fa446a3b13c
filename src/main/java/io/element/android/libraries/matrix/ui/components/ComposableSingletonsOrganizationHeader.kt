/*
 * Provides one sample that renders OrganizationHeader with placeholder avatar data, a fixed name
 * and two fixed integers.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.anAvatarData

// Shared composable lambda used by the OrganizationHeader preview.
internal object `ComposableSingletons$OrganizationHeaderKt` {
    /**
     * The arguments are positional, so their order must match OrganizationHeader's parameter list:
     * avatar data, then the name, then 9 and 88.
     */
    internal val organizationHeaderSample: @Composable () -> Unit = {
        OrganizationHeader(
            anAvatarData(
                url = "anUrl",
                size = AvatarSize.OrganizationHeader,
            ),
            "Space name",
            9,
            88,
        )
    }
}
