package io.element.android.libraries.designsystem.theme.components

import androidx.compose.runtime.Composable

/**
 * Each val is created once, so every caller receives the same lambda instance.
 */
internal object `ComposableSingletons$ListSectionHeaderKt` {
    internal val `lambda$839914993`: @Composable () -> Unit = {}

    internal val `lambda$969126589`: @Composable () -> Unit = {
        ListSectionHeader(text = "List section", includeTopDivider = false)
    }

    /**
     * Same as lambda$969126589 except that includeTopDivider is true.
     */
    internal val `lambda$_1832945630`: @Composable () -> Unit = {
        ListSectionHeader(text = "List section", includeTopDivider = true)
    }

    /**
     * Padding.None means the supporting text adds no padding of its own.
     */
    internal val `lambda$_605889601`: @Composable () -> Unit = {
        ListSupportingText(
            text = "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
            padding = ListSupportingTextDefaults.Padding.None
        )
    }

    /**
     * Supporting text comes from lambda$_605889601. The divider variant below uses its own
     * identical copy.
     */
    internal val `lambda$1499495749`: @Composable () -> Unit = {
        ListSectionHeader(
            text = "List section",
            includeTopDivider = false,
            supportingText = `lambda$_605889601`
        )
    }

    internal val `lambda$_1789161375`: @Composable () -> Unit = {
        ListSupportingText(
            text = "Supporting line text lorem ipsum dolor sit amet, consectetur. Read more",
            padding = ListSupportingTextDefaults.Padding.None
        )
    }

    internal val `lambda$_558267801`: @Composable () -> Unit = {
        ListSectionHeader(
            text = "List section",
            includeTopDivider = true,
            supportingText = `lambda$_1789161375`
        )
    }
}
