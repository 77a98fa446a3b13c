/*
 * Wraps Material 3's Scaffold with the canvas background as the default container colour and
 * primary text as the fixed content colour; top bar, bottom bar, snackbar host and floating action
 * button default to empty slots.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.element.android.compound.theme.ElementTheme

@Composable
fun Scaffold(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    bottomBar: @Composable () -> Unit = {},
    snackbarHost: @Composable () -> Unit = {},
    floatingActionButton: @Composable () -> Unit = {},
    containerColor: Color = ElementTheme.colors.bgCanvasDefault,
    content: @Composable (PaddingValues) -> Unit,
) {
    // content receives the padding Material computes for the bars. It must apply that padding, or
    // it draws underneath them.
    androidx.compose.material3.Scaffold(
        modifier = modifier,
        topBar = topBar,
        bottomBar = bottomBar,
        snackbarHost = snackbarHost,
        floatingActionButton = floatingActionButton,
        containerColor = containerColor,
        contentColor = ElementTheme.colors.textPrimary,
        content = content,
    )
}
