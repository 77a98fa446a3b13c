/*
 * Composable pieces: a close icon, two lambdas receiving LazyItemScope, and one row-scoped label.
 * The LazyItemScope ones can be passed directly as item content of a lazy list, and the RowScope
 * one as row-style slot content. Each sits in its own singleton field, so the same instance is
 * reused across recompositions.
 */
package io.element.android.features.messages.impl.messagecomposer.setka

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.ui.strings.R.string as CommonStrings

/**
 * Pieces of [SetkaPlusDialog].
 */
internal object ComposableSingletonsSetkaPlusDialog {

    /**
     * Close glyph whose accessibility label is the shared close string.
     */
    @JvmField
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(CommonStrings.action_close),
        )
    }

    /**
     * Only delegates to SetkaPlusPromoCard; the LazyItemScope receiver lets it be passed as a lazy
     * list item.
     */
    @JvmField
    val setkaPlusPromoCard: @Composable LazyItemScope.() -> Unit = {
        SetkaPlusPromoCard()
    }

    /**
     * Lazy item showing the no-plans message. It uses the body typography and secondary text
     * colour from ElementTheme.
     */
    @JvmField
    val noPlansText: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(R.string.screen_room_setka_no_plans),
            style = ElementTheme.typography.fontBodyMdRegular,
            color = ElementTheme.colors.textSecondary,
        )
    }

    /**
     * RowScope label carrying the current-plan string.
     */
    @JvmField
    val planCurrentText: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.screen_room_setka_plan_current),
        )
    }
}
