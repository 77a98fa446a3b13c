/*
 * Composable pieces: five row-scoped text labels and one close icon. Each label resolves a string
 * from this module's resources at composition, so it follows the active locale. The RowScope
 * receiver shapes them for row-style slots such as button or menu content. One singleton field per
 * lambda means callers keep passing one unchanging instance.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Pieces of [SetkaStickerPickerBottomSheet].
 */
internal object ComposableSingletonsSetkaStickerPickerBottomSheet {

    /**
     * Same open-subscription string used by the inline picker panel's label.
     */
    @JvmField
    val openSubscriptionText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_open_subscription),
        )
    }

    /**
     * Row-scoped label with the new-pack string.
     */
    @JvmField
    val newPackText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_new_pack),
        )
    }

    /**
     * Row-scoped label with the edit-pack string.
     */
    @JvmField
    val editPackText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_edit_pack),
        )
    }

    /**
     * Row-scoped label with the upload-media string.
     */
    @JvmField
    val uploadMediaText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_upload_media),
        )
    }

    /**
     * Shares its string with the pack editor's delete label.
     */
    @JvmField
    val deletePackText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_delete_pack),
        )
    }

    /**
     * With a null content description, accessibility services treat the icon as decorative. The
     * white tint is fixed instead of inheriting the content colour.
     */
    @JvmField
    val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = CompoundIcons.Close(), contentDescription = null, tint = Color.White)
    }
}
