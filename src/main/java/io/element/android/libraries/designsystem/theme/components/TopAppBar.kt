/*
 * Wraps Material 3's small and medium top app bars in the app's theme colours: the canvas
 * background for the container, the primary text colour for the title, and the primary icon colour
 * for the navigation and action icons. TopAppBar lets a caller override those colours and the
 * window insets, and falls back to the theme-based values when they are not given. MediumTopAppBar
 * fixes the colours and leaves the insets to Material's defaults. Both opt in to
 * ExperimentalMaterial3Api because the Material bars they call are marked experimental. A preview
 * shows the medium bar inside ElementThemedPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

/**
 * The colors default is read from ElementTheme on each call, so it follows the theme the bar sits
 * under. A caller that passes its own TopAppBarColors replaces all four colours at once.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    windowInsets: WindowInsets = TopAppBarDefaults.windowInsets,
    colors: TopAppBarColors = TopAppBarDefaults.topAppBarColors(
        containerColor = ElementTheme.colors.bgCanvasDefault,
        titleContentColor = ElementTheme.colors.textPrimary,
        navigationIconContentColor = ElementTheme.colors.iconPrimary,
        actionIconContentColor = ElementTheme.colors.iconPrimary,
    ),
) {
    androidx.compose.material3.TopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        windowInsets = windowInsets,
        colors = colors,
    )
}

/**
 * Unlike TopAppBar, this takes no colors or windowInsets parameters, so callers cannot change its
 * theme colours.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MediumTopAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    // Keep these four colours in step with TopAppBar's default so the two bars match.
    androidx.compose.material3.MediumTopAppBar(
        title = title,
        modifier = modifier,
        navigationIcon = navigationIcon,
        actions = actions,
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = ElementTheme.colors.bgCanvasDefault,
            titleContentColor = ElementTheme.colors.textPrimary,
            navigationIconContentColor = ElementTheme.colors.iconPrimary,
            actionIconContentColor = ElementTheme.colors.iconPrimary,
        ),
    )
}

/**
 * The "App Bars" group places this preview with the other bar previews in the tooling.
 */
@Preview(group = "App Bars")
@Composable
internal fun MediumTopAppBarPreview() = ElementThemedPreview(content = ComposableSingletonsMediumTopAppBar.mediumTopAppBarSample)
