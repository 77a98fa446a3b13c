package io.element.android.features.preferences.impl.customization

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.ui.strings.R

/**
 * Close icon used by the customization screen.
 */
val closeIconLambda: (@Composable () -> Unit) = {
    Icon(
        imageVector = CompoundIcons.Close(),
        contentDescription = stringResource(R.string.action_close)
    )
}
