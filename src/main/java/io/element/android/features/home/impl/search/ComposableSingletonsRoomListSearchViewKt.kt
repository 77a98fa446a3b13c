/*
 * Holds one reusable composable lambda that draws a close icon, using the localized cancel string
 * as its content description.
 */
package io.element.android.features.home.impl.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

internal val closeIconLambda: @Composable () -> Unit = {
    Icon(CompoundIcons.Close(), stringResource(R.string.action_cancel))
}
