/*
 * Keeps composable lambdas for list section headers as object fields, so each content block is
 * created once and can be passed by reference or invoked. The header variants differ in whether a
 * top divider is drawn and whether supporting text is attached. The supporting-text lambdas are
 * fields of their own and are handed to ListSectionHeader as a slot rather than called directly.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$ListSectionHeaderKt` {
    /**
     * Draws nothing when invoked, so it can fill any composable slot that needs no content.
     */
    internal val emptyContent: @Composable () -> Unit = {}

    internal val sectionHeader: @Composable () -> Unit = {
        ListSectionHeader(text = "List section", includeTopDivider = false)
    }

    /**
     * Same as sectionHeader except that includeTopDivider is true.
     */
    internal val sectionHeaderWithDivider: @Composable () -> Unit = {
        ListSectionHeader(text = "List section", includeTopDivider = true)
    }

    /**
     * Used as the supportingText slot of sectionHeaderWithDescription, with no padding of its own.
     */
    internal val sectionSupportingText: @Composable () -> Unit = {
        ListSupportingText(
            text = "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
            padding = ListSupportingTextDefaults.Padding.None
        )
    }

    /**
     * Supporting text comes from sectionSupportingText. The divider variant below uses its own
     * identical copy.
     */
    internal val sectionHeaderWithDescription: @Composable () -> Unit = {
        ListSectionHeader(
            text = "List section",
            includeTopDivider = false,
            supportingText = sectionSupportingText
        )
    }

    internal val dividerSectionSupportingText: @Composable () -> Unit = {
        ListSupportingText(
            text = "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
            padding = ListSupportingTextDefaults.Padding.None
        )
    }

    internal val sectionHeaderWithDescriptionAndDivider: @Composable () -> Unit = {
        ListSectionHeader(
            text = "List section",
            includeTopDivider = true,
            supportingText = dividerSectionSupportingText
        )
    }
}
