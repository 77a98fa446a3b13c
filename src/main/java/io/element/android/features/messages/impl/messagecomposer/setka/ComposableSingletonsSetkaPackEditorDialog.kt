/*
 * Prebuilt composable pieces: two icons and three text labels, every one with its string taken
 * from resources when composed. Lambdas without a receiver suit plain icon or placeholder slots.
 * Those with a RowScope receiver suit row-style slots such as button content. Keeping each in a
 * field of a singleton hands callers one stable lambda instance.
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
import io.element.android.libraries.ui.strings.R.string as CommonStrings

/**
 * Pieces of [SetkaPackEditorDialog].
 */
internal object ComposableSingletonsSetkaPackEditorDialog {

    /**
     * Plain slot lambda with no receiver; it uses the shared close label as its content
     * description.
     */
    @JvmField
    val closeIcon: @Composable () -> Unit = {
        Icon(CompoundIcons.Close(), stringResource(CommonStrings.action_close))
    }

    /**
     * No receiver, so it fits a text field's placeholder slot rather than row content.
     */
    @JvmField
    val packNamePlaceholderText: @Composable () -> Unit = {
        Text(text = stringResource(id = R.string.screen_room_setka_pack_name_placeholder))
    }

    /**
     * RowScope receiver, shaped for button-style content.
     */
    @JvmField
    val deletePackText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.screen_room_setka_delete_pack),
        )
    }

    /**
     * The share label comes from the common strings, not this module's resources.
     */
    @JvmField
    val shareText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(CommonStrings.action_share),
        )
    }

    /**
     * Tinted white rather than taking the surrounding content colour. Its description reuses the
     * delete-pack string.
     */
    @JvmField
    val deleteStickerIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(R.string.screen_room_setka_delete_pack),
            tint = Color.White,
        )
    }
}
