/*
 * Renders a back-arrow icon button that passes on clicks and the enabled flag, with a localized
 * content description for accessibility.
 */
package io.element.android.libraries.designsystem.components.button

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.ui.strings.CommonStrings

@Composable
fun BackButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    IconButton(onClick = onClick, modifier = modifier, enabled = enabled) {
        // The auto-mirrored arrow flips to point right under right-to-left layout.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(CommonStrings.action_back))
    }
}
