/*
 * Wraps Material 3's modal bottom sheet on the theme's canvas background and adds a helper that
 * hides a sheet, then runs a follow-up step. A dark-theme preview draws the sheet's drag handle
 * and content inline.
 */
package io.element.android.libraries.designsystem.theme.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.preview.ElementPreview
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ModalBottomSheet(
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    sheetState: SheetState = rememberModalBottomSheetState(),
    content: @Composable ColumnScope.() -> Unit,
) {
    // sheetState defaults to a newly remembered state. Pass a state created outside to hide or
    // expand the sheet from elsewhere, for example with the hide helper below.
    androidx.compose.material3.ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        sheetState = sheetState,
        containerColor = ElementTheme.colors.bgCanvasDefault,
        content = content,
    )
}

/**
 * Hides the sheet with its animation, then runs [then].
 */
@OptIn(ExperimentalMaterial3Api::class)
fun SheetState.hide(coroutineScope: CoroutineScope, then: suspend () -> Unit) {
    // Launching in the given scope lets callers use the helper from non-suspending code such as
    // click handlers. If that scope is cancelled while the sheet animates, then is never run.
    coroutineScope.launch {
        // hide suspends until the sheet has finished hiding, so then runs only after that, not
        // alongside the animation.
        hide()
        then()
    }
}

/** The sheet's drag handle and content, drawn in place since a preview cannot open the sheet's window. */
@Preview(group = "Bottom Sheets")
@Composable
internal fun ModalBottomSheetDarkPreview() = ElementPreview(darkTheme = true) {
    Column {
        ComposableSingletonsModalBottomSheet.dragHandle()
        // sheetContent expects a ColumnScope receiver, which the surrounding Column supplies as
        // this.
        ComposableSingletonsModalBottomSheet.sheetContent(this)
    }
}
