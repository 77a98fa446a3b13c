/*
 * Holds composable lambdas for the editable organization avatar: an edit icon, and sample content
 * that renders EditableOrgAvatar with placeholder avatar data at OrganizationHeader size and an
 * empty lambda. Two of the samples are identical. editableOrgAvatarPreview passes
 * editableOrgAvatarPreviewContent to ElementPreview, so that preview shows the same avatar inside
 * the preview wrapper. Each value is a val of a Kotlin object, so it is built once when the object
 * is first used and every caller shares that lambda instance.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.anAvatarData
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

// Shared composable lambdas used by EditableOrgAvatar and its previews.
internal object `ComposableSingletons$EditableOrgAvatarKt` {
    /**
     * stringResource and ElementTheme.colors are read each time the lambda composes, so the
     * localized action_edit label and the iconPrimary tint follow the current locale and theme.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(imageVector= CompoundIcons.Edit(), contentDescription= stringResource(id= R.string.action_edit), modifier= Modifier.padding(6.dp), tint= ElementTheme.colors.iconPrimary)
    }

    /**
     * The second argument is an empty lambda, so anything EditableOrgAvatar calls through it does
     * nothing in this sample.
     */
    internal val editableOrgAvatarSample: @Composable () -> Unit = {
        EditableOrgAvatar(
            anAvatarData(
                url = "anUrl",
                size = AvatarSize.OrganizationHeader,
            ),
            {},
        )
    }

    /**
     * Same content as editableOrgAvatarSample, but this one is shown through the ElementPreview wrapper.
     */
    internal val editableOrgAvatarPreviewContent: @Composable () -> Unit = {
        EditableOrgAvatar(
            anAvatarData(
                url = "anUrl",
                size = AvatarSize.OrganizationHeader,
            ),
            {},
        )
    }

    /**
     * Reuses editableOrgAvatarPreviewContent as the preview content.
     */
    internal val editableOrgAvatarPreview: @Composable () -> Unit = {
        ElementPreview(content = editableOrgAvatarPreviewContent)
    }
}
