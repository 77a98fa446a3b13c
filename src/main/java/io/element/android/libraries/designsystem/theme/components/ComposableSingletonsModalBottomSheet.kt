/*
 * Holds shared composable lambdas for modal bottom sheet previews: the standard Material 3 drag
 * handle, a padded text body, and light and dark wrappers around ContentToPreview.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

object ComposableSingletonsModalBottomSheet {
    @JvmField
    val dragHandle: @Composable () -> Unit = { BottomSheetDefaults.DragHandle() }

    /**
     * Padding comes before background, so the green fills only the text area, not the 16, 16 and
     * 20 dp margins.
     */
    @JvmField
    val sheetContent: @Composable ColumnScope.() -> Unit = {
        Text(
            "Sheet Content",
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 20.dp)
                .background(Color.Green),
        )
    }

    @JvmField
    val contentToPreviewLight: @Composable () -> Unit = { ContentToPreview() }

    /**
     * Same call as the light lambda; any difference comes from where each is invoked.
     */
    @JvmField
    val contentToPreviewDark: @Composable () -> Unit = { ContentToPreview() }
}
