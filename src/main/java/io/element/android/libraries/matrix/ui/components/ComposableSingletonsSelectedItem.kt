/*
 * Holds one icon lambda that is built once and reused on each composition. It draws the Compound
 * close glyph, labelled with the localized remove action.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

// Shared composable lambda used by SelectedItem for its remove icon.
internal object `ComposableSingletons$SelectedItemKt` {
    /**
     * The iconOnSolidPrimary tint is read from ElementTheme at composition, so the glyph's color
     * follows the active theme; the 2 dp padding keeps the icon small.
     */
    internal val removeIcon: @Composable () -> Unit = {
        Icon(imageVector= CompoundIcons.Close(), contentDescription= stringResource(id= R.string.action_remove), modifier= Modifier.padding(2.dp), tint= ElementTheme.colors.iconOnSolidPrimary)
    }
}
