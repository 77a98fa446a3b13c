package io.element.android.appnav.setka

import androidx.compose.runtime.Composable
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon

private val placeholderLambda: @Composable () -> Unit = {}

/**
 * Decorative help icon: with a null contentDescription, accessibility services skip it.
 */
private val helpIconLambda: @Composable () -> Unit = {
    Icon(
        imageVector = CompoundIcons.HelpSolid(),
        contentDescription = null,
    )
}
