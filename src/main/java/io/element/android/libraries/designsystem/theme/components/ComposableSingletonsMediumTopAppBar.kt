package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.button.BackButton

object ComposableSingletonsMediumTopAppBar {
    @JvmField
    val `lambda-1`: @Composable () -> Unit = {}

    @JvmField
    val `lambda-2`: @Composable RowScope.() -> Unit = {}

    @JvmField
    val `lambda-3`: @Composable () -> Unit = { Text("Title") }

    @JvmField
    val `lambda-4`: @Composable () -> Unit = { BackButton(onClick = {}) }

    @JvmField
    val `lambda-5`: @Composable () -> Unit = { Icon(imageVector = CompoundIcons.ShareAndroid(), contentDescription = null) }

    @JvmField
    val `lambda-6`: @Composable RowScope.() -> Unit = {
        TextButton(
            text = "Action",
            onClick = {},
        )
        IconButton(onClick = {}) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(imageVector = CompoundIcons.ShareAndroid(), contentDescription = null)
        }
    }

    /**
     * Reads the other fields only when run, so their order of declaration does not matter.
     */
    @JvmField
    val `lambda-7`: @Composable () -> Unit = {
        MediumTopAppBar(
            title = `lambda-3`,
            navigationIcon = `lambda-4`,
            actions = `lambda-6`,
        )
    }
}
