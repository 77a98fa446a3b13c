/*
 * Holds shared composable lambdas for a sample medium top app bar: empty slots, a "Title" text, a
 * back button whose click does nothing, a share icon, and an action row with a text button and a
 * share icon button. mediumTopAppBarSample places titleText, backButton and sampleActions into
 * MediumTopAppBar's title, navigation and action slots.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.button.BackButton

object ComposableSingletonsMediumTopAppBar {
    @JvmField
    val emptyContent: @Composable () -> Unit = {}

    @JvmField
    val noActions: @Composable RowScope.() -> Unit = {}

    @JvmField
    val titleText: @Composable () -> Unit = { Text("Title") }

    @JvmField
    val backButton: @Composable () -> Unit = { BackButton(onClick = {}) }

    @JvmField
    val shareIcon: @Composable () -> Unit = { Icon(imageVector = CompoundIcons.ShareAndroid(), contentDescription = null) }

    @JvmField
    val sampleActions: @Composable RowScope.() -> Unit = {
        TextButton(
            text = "Action",
            onClick = {},
        )
        IconButton(onClick = {}) {
            Icon(imageVector = CompoundIcons.ShareAndroid(), contentDescription = null)
        }
    }

    @JvmField
    val mediumTopAppBarSample: @Composable () -> Unit = {
        MediumTopAppBar(
            title = titleText,
            navigationIcon = backButton,
            actions = sampleActions,
        )
    }
}
