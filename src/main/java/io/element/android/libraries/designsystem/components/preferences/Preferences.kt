/*
 * Builds settings screens from three pieces. The first is a page with a top bar, a back button and
 * a scrolling body. The second is a category that stacks rows under an optional divider and
 * heading. The third is a switch row built on the design system's list item. Content lambdas run
 * in a ColumnScope, so rows placed in a category, and categories placed in a page, stack
 * vertically inside the page's one scrolling column.
 */
package io.element.android.libraries.designsystem.components.preferences

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/**
 * A settings screen: a top bar with [title] and a back button, then a scrolling column.
 */
@Composable
fun PreferencePage(
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The scaffold's inner padding is applied before verticalScroll. The scrolling area therefore
    // starts below the top bar instead of sliding under it. Because the column fills the page,
    // short content leaves empty space at the bottom.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(title, style = ElementTheme.typography.fontHeadingMdBold) },
                navigationIcon = { BackButton(onClick = onBackClick) },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
            content = content,
        )
    }
}

/**
 * A group of settings under a [title], with a divider above unless [showTopDivider] is false.
 */
@Composable
fun PreferenceCategory(
    modifier: Modifier = Modifier,
    title: String? = null,
    showTopDivider: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier = modifier) {
        // The divider comes first, so it separates this group from whatever is above it. Pass
        // false for a page's first category to avoid a line directly under the top bar.
        if (showTopDivider) HorizontalDivider(color = ElementTheme.colors.borderDisabled)
        if (title != null) {
            Text(
                text = title,
                modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 8.dp),
                style = ElementTheme.typography.fontBodyMdMedium,
                color = ElementTheme.colors.textSecondary,
            )
        }
        // Rows follow the heading in call order, with no padding added here; each row brings its
        // own.
        content()
    }
}

/**
 * This is a settings row with a trailing switch. Tapping anywhere on the row and toggling the
 * switch both report through the same onCheckedChange, and enabled is passed to both the row and
 * the switch.
 */
@Composable
fun PreferenceSwitch(
    title: String,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    description: String? = null,
    enabled: Boolean = true,
) {
    // When description is null, null is passed as the supporting content, so no second line is
    // drawn. The row's click sends the inverse of the isChecked it was composed with. The caller
    // must therefore feed the new value back in, or every tap reports the same value.
    ListItem(
        modifier = modifier,
        headlineContent = { Text(title) },
        supportingContent = description?.let { { Text(it) } },
        trailingContent = ListItemContent.Switch(checked = isChecked, onChange = onCheckedChange, enabled = enabled),
        enabled = enabled,
        onClick = { onCheckedChange(!isChecked) },
    )
}
