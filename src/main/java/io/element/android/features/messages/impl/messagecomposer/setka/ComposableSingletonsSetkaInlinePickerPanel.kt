/*
 * Three fixed composable lambdas, one icon and two row-scoped text labels, each resolving its
 * string resource when it is composed. Because each lambda is held in one field of a singleton
 * object, every caller passes the same instance on each recomposition rather than allocating a new
 * one.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R.string as CommonStrings

/**
 * Pieces of [SetkaInlinePickerPanel].
 */
internal object ComposableSingletonsSetkaInlinePickerPanel {

    /**
     * The plus icon's content description is the new-pack string, so screen readers announce the
     * action rather than the glyph.
     */
    @JvmField
    val newPackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.Plus(),
            contentDescription = stringResource(R.string.screen_room_setka_new_pack),
        )
    }

    /**
     * The RowScope receiver lets this drop straight into row-style slots such as button content;
     * the label comes from the shared common strings.
     */
    @JvmField
    val editText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = CommonStrings.action_edit),
        )
    }

    /**
     * Same receiver shape as editText, with this module's open-subscription label.
     */
    @JvmField
    val openSubscriptionText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_open_subscription),
        )
    }
}
