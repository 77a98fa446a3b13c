/*
 * Builds the design system's list row on top of Material 3's ListItem. A ListItemStyle supplies
 * the headline, supporting and icon colours, and each ListItemContent case is turned into a
 * concrete widget by a private View extension. The file also provides section headers and a
 * supporting-text composable with a fixed set of padding presets. Almost all list item previews go
 * through one private helper that picks the supporting text from a line count, so each preview
 * only names its lines, leading and trailing content, and style.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.preview.ElementThemedPreview

/**
 * A list row over Material's, coloured by [style]; the whole row takes [onClick].
 */
@Composable
fun ListItem(
    headlineContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    supportingContent: @Composable (() -> Unit)? = null,
    leadingContent: ListItemContent? = null,
    trailingContent: ListItemContent? = null,
    style: ListItemStyle = ListItemStyle.Default,
    enabled: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    // A click modifier is added only when onClick is non-null, so rows without a handler get no
    // ripple or click semantics. enabled affects only clicks and the headline colour; supporting
    // text and icon colours always come from style. A null leading or trailing content leaves
    // Material's slot empty. Otherwise it is wrapped in a lambda that calls View with the style's
    // icon colour, which is also set in colors.
    androidx.compose.material3.ListItem(
        headlineContent = headlineContent,
        modifier = if (onClick != null) modifier.clickable(enabled = enabled, onClick = onClick) else modifier,
        supportingContent = supportingContent,
        leadingContent = leadingContent?.let { { it.View(style.leadingIconColor()) } },
        trailingContent = trailingContent?.let { { it.View(style.trailingIconColor()) } },
        colors = androidx.compose.material3.ListItemDefaults.colors(
            containerColor = ElementTheme.colors.bgCanvasDefault,
            headlineColor = if (enabled) style.headlineColor() else ListItemDefaultColors.headlineDisabled,
            supportingColor = style.supportingTextColor(),
            leadingIconColor = style.leadingIconColor(),
            trailingIconColor = style.trailingIconColor(),
        ),
    )
}

/**
 * Draws one ListItemContent case as its widget. iconColor is used only by the Icon case, and that
 * icon has no content description because the row's headline carries the meaning. Toggles keep
 * Material's own colours, and Text is always drawn in the secondary text colour, whatever the
 * style.
 */
@Composable
private fun ListItemContent.View(iconColor: androidx.compose.ui.graphics.Color) {
    when (this) {
        is ListItemContent.Custom -> content()
        is ListItemContent.Icon -> Icon(iconSource, contentDescription = null, tint = iconColor)
        is ListItemContent.Switch -> Switch(checked = checked, onCheckedChange = onChange, enabled = enabled)
        is ListItemContent.Checkbox -> Checkbox(checked = checked, onCheckedChange = onChange, enabled = enabled)
        is ListItemContent.RadioButton -> RadioButton(selected = selected, onClick = onClick, enabled = enabled)
        is ListItemContent.Text -> Text(text, color = ElementTheme.colors.textSecondary)
    }
}

/**
 * Padding presets for ListSupportingText.
 */
object ListSupportingTextDefaults {
    /**
     * Each preset carries its own PaddingValues, so a caller reads paddingValues without a when.
     * Custom takes any values the presets don't cover.
     */
    sealed class Padding(val paddingValues: PaddingValues) {
        /**
         * Zero on every side, for text whose container already provides the spacing.
         */
        data object None : Padding(PaddingValues(0.dp))
        /**
         * Small, Default and Large use horizontal insets of 16, 16 and 24 dp and vertical insets
         * of 4, 8 and 12 dp. For example, Default puts 16 dp on the left and right and 8 dp above
         * and below.
         */
        data object Small : Padding(PaddingValues(horizontal = 16.dp, vertical = 4.dp))
        data object Default : Padding(PaddingValues(horizontal = 16.dp, vertical = 8.dp))
        data object Large : Padding(PaddingValues(horizontal = 24.dp, vertical = 12.dp))
        /**
         * A data class, so two Custom presets built from equal values compare equal.
         */
        data class Custom(val values: PaddingValues) : Padding(values)
    }
}

/**
 * A small secondary text under a list item or section.
 */
@Composable
fun ListSupportingText(
    text: String,
    modifier: Modifier = Modifier,
    padding: ListSupportingTextDefaults.Padding = ListSupportingTextDefaults.Padding.Default,
    contentPadding: ListSupportingTextDefaults.Padding = padding,
) {
    // Only contentPadding is applied to the text; padding counts only as contentPadding's default.
    // So padding = Small alone gives 16 dp horizontal and 4 dp vertical, but once contentPadding
    // is given, padding has no effect.
    Text(
        text = text,
        modifier = modifier.padding(contentPadding.paddingValues),
        style = ElementTheme.typography.fontBodySmRegular,
        color = ElementTheme.colors.textSecondary,
    )
}

/**
 * Stacks an optional top divider, the header text and optional supporting content, all in one
 * column.
 */
@Composable
fun ListSectionHeader(
    text: String,
    modifier: Modifier = Modifier,
    includeTopDivider: Boolean = true,
    supportingText: @Composable (() -> Unit)? = null,
) {
    Column(modifier = modifier) {
        // The divider's 16 dp vertical padding puts space above and below the line before the
        // header text starts. It is shown unless the caller turns it off.
        if (includeTopDivider) HorizontalDivider(modifier = Modifier.padding(vertical = 16.dp), color = ElementTheme.colors.borderDisabled)
        // Header text is inset 16 dp sideways and 8 dp vertically.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            style = ElementTheme.typography.fontBodyLgMedium,
            color = ElementTheme.colors.textPrimary,
        )
        // Supporting content gets only the 16 dp side inset, so it lines up with the header text;
        // any vertical spacing is left to the content itself.
        if (supportingText != null) Box(modifier = Modifier.padding(horizontal = 16.dp)) { supportingText() }
    }
}

/**
 * Every icon preview uses this one share icon, so leading and trailing cases differ only by
 * position.
 */
@Composable
private fun previewIcon() = ListItemContent.Icon(IconSource.Vector(CompoundIcons.ShareAndroid()))

/** A list item with one, two or three lines of text, as the previews below show it. */
@Composable
private fun ListItemPreview(
    lines: Int,
    leadingContent: ListItemContent? = null,
    trailingContent: ListItemContent? = null,
    style: ListItemStyle = ListItemStyle.Default,
) = ElementThemedPreview {
    // onClick is a no-op, but because it is not null, every preview row also takes the clickable
    // branch.
    ListItem(
        headlineContent = ComposableSingletonsListItem.headlineText,
        supportingContent = when (lines) {
            1 -> null
            2 -> ComposableSingletonsListItem.twoLineSupportingText
            else -> ComposableSingletonsListItem.supportingText
        },
        leadingContent = leadingContent,
        trailingContent = trailingContent,
        style = style,
        onClick = {},
    )
}

/**
 * The only preview that uses the Primary style, on a one-line row with a leading icon.
 */
@Preview(group = "List items")
@Composable
internal fun ListItemPrimaryActionWithIconPreview() = ListItemPreview(lines = 1, leadingContent = previewIcon(), style = ListItemStyle.Primary)

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineSimplePreview() = ListItemPreview(lines = 1)

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineLeadingIconPreview() = ListItemPreview(lines = 1, leadingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineTrailingIconPreview() = ListItemPreview(lines = 1, trailingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineBothIconsPreview() = ListItemPreview(lines = 1, leadingContent = previewIcon(), trailingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineLeadingCheckboxPreview() = ListItemPreview(lines = 1, leadingContent = ListItemContent.Checkbox(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineTrailingCheckBoxPreview() = ListItemPreview(lines = 1, trailingContent = ListItemContent.Checkbox(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineLeadingRadioButtonPreview() = ListItemPreview(lines = 1, leadingContent = ListItemContent.RadioButton(selected = true))

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineTrailingRadioButtonPreview() = ListItemPreview(lines = 1, trailingContent = ListItemContent.RadioButton(selected = true))

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineLeadingSwitchPreview() = ListItemPreview(lines = 1, leadingContent = ListItemContent.Switch(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemSingleLineTrailingSwitchPreview() = ListItemPreview(lines = 1, trailingContent = ListItemContent.Switch(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesSimplePreview() = ListItemPreview(lines = 2)

/**
 * All Destructive previews use two-line rows, with colours that come only through ListItemStyle;
 * the row itself stays enabled.
 */
@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesSimpleErrorPreview() = ListItemPreview(lines = 2, style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesLeadingRadioButtonPreview() = ListItemPreview(lines = 2, leadingContent = ListItemContent.RadioButton(selected = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesLeadingSwitchPreview() = ListItemPreview(lines = 2, leadingContent = ListItemContent.Switch(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesLeadingSwitchErrorPreview() = ListItemPreview(lines = 2, leadingContent = ListItemContent.Switch(checked = true), style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingCheckBoxPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.Checkbox(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingCheckBoxErrorPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.Checkbox(checked = true), style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingIconPreview() = ListItemPreview(lines = 2, trailingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingIconErrorPreview() = ListItemPreview(lines = 2, trailingContent = previewIcon(), style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingRadioButtonPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.RadioButton(selected = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingRadioButtonErrorPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.RadioButton(selected = true), style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingSwitchPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.Switch(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemTwoLinesTrailingSwitchErrorPreview() = ListItemPreview(lines = 2, trailingContent = ListItemContent.Switch(checked = true), style = ListItemStyle.Destructive)

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesSimplePreview() = ListItemPreview(lines = 3)

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesBothIconsPreview() = ListItemPreview(lines = 3, leadingContent = previewIcon(), trailingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesLeadingCheckboxPreview() = ListItemPreview(lines = 3, leadingContent = ListItemContent.Checkbox(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesLeadingIconPreview() = ListItemPreview(lines = 3, leadingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesLeadingRadioButtonPreview() = ListItemPreview(lines = 3, leadingContent = ListItemContent.RadioButton(selected = true))

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesLeadingSwitchPreview() = ListItemPreview(lines = 3, leadingContent = ListItemContent.Switch(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesTrailingCheckBoxPreview() = ListItemPreview(lines = 3, trailingContent = ListItemContent.Checkbox(checked = true))

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesTrailingIconPreview() = ListItemPreview(lines = 3, trailingContent = previewIcon())

@Preview(group = "List items")
@Composable
internal fun ListItemThreeLinesTrailingRadioButtonPreview() = ListItemPreview(lines = 3, trailingContent = ListItemContent.RadioButton(selected = true))

/**
 * Section header previews hand ready-made content from `ComposableSingletons$ListSectionHeaderKt`
 * straight to ElementThemedPreview.
 */
@Preview(group = "List sections")
@Composable
internal fun ListSectionHeaderPreview() = ElementThemedPreview(content = `ComposableSingletons$ListSectionHeaderKt`.sectionHeader)

@Preview(group = "List sections")
@Composable
internal fun ListSectionHeaderWithDividerPreview() = ElementThemedPreview(content = `ComposableSingletons$ListSectionHeaderKt`.sectionHeaderWithDivider)

@Preview(group = "List sections")
@Composable
internal fun ListSectionHeaderWithDescriptionPreview() = ElementThemedPreview(content = `ComposableSingletons$ListSectionHeaderKt`.sectionHeaderWithDescription)

@Preview(group = "List sections")
@Composable
internal fun ListSectionHeaderWithDescriptionAndDividerPreview() = ElementThemedPreview(content = `ComposableSingletons$ListSectionHeaderKt`.sectionHeaderWithDescriptionAndDivider)

/**
 * One text for every supporting-text preview, so only the padding changes between them.
 */
private const val SUPPORTING_TEXT = "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more"

@Preview(group = "List sections")
@Composable
internal fun ListSupportingTextNoPaddingPreview() = ElementThemedPreview {
    // None adds no inset, so the text touches the preview's edges.
    ListSupportingText(text = SUPPORTING_TEXT, padding = ListSupportingTextDefaults.Padding.None)
}

@Preview(group = "List sections")
@Composable
internal fun ListSupportingTextSmallPaddingPreview() = ElementThemedPreview {
    ListSupportingText(text = SUPPORTING_TEXT, padding = ListSupportingTextDefaults.Padding.Small)
}

@Preview(group = "List sections")
@Composable
internal fun ListSupportingTextDefaultPaddingPreview() = ElementThemedPreview {
    ListSupportingText(text = SUPPORTING_TEXT, padding = ListSupportingTextDefaults.Padding.Default)
}

@Preview(group = "List sections")
@Composable
internal fun ListSupportingTextLargePaddingPreview() = ElementThemedPreview {
    ListSupportingText(text = SUPPORTING_TEXT, padding = ListSupportingTextDefaults.Padding.Large)
}

@Preview(group = "List sections")
@Composable
internal fun ListSupportingTextCustomPaddingPreview() = ElementThemedPreview {
    // Sets contentPadding directly. PaddingValues(start, end) leaves top and bottom at 0, so this
    // gives 48 dp at the start, 16 dp at the end and no vertical space.
    ListSupportingText(text = SUPPORTING_TEXT, contentPadding = ListSupportingTextDefaults.Padding.Custom(PaddingValues(start = 48.dp, end = 16.dp)))
}

/**
 * Previews Material's own Switch, the same widget the Switch case of ListItemContent draws.
 */
@Preview(group = "Toggles")
@Composable
internal fun SwitchPreview() = ElementThemedPreview {
    // Shows checked, unchecked, and checked-but-disabled side by side, 8 dp apart.
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        Switch(checked = true, onCheckedChange = {})
        Switch(checked = false, onCheckedChange = {})
        Switch(checked = true, onCheckedChange = {}, enabled = false)
    }
}
