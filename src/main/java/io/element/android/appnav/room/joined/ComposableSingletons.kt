package io.element.android.appnav.room.joined

import androidx.compose.runtime.Composable
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator

// Shared composable lambdas used by the loading room node view.
@Suppress("ktlint:standard:property-naming", "ClassName", "ObjectPropertyName")
internal object `ComposableSingletons$LoadingRoomNodeViewKt` {
    /**
     * Held as a value so every use shares this one lambda instance.
     */
    val loadingIndicator: @Composable () -> Unit = {
        CircularProgressIndicator()
    }

    /**
     * Renders nothing.
     */
    val emptyContent: @Composable () -> Unit = {}
}
