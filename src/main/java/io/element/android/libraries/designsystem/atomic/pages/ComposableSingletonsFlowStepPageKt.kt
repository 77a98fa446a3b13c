/*
 * Defines reusable composable lambdas around FlowStepPage: empty fillers for the buttons, title
 * and content slots, a sample button row, a sample centred heading, and a full sample page that
 * passes those samples in. Because each lambda is a top-level val, every reference reads the same
 * stored lambda object.
 */
@file:Suppress("ktlint:standard:function-naming")

package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton

/**
 * Empty buttons slot whose ColumnScope receiver gives it the same type as the sample buttons
 * passed as buttons below.
 */
internal val flowStepPageNoButtons: @Composable ColumnScope.() -> Unit = { }

/**
 * Empty title slot that draws nothing.
 */
internal val flowStepPageNoTitle: @Composable () -> Unit = { }

/**
 * Empty content slot that draws nothing.
 */
internal val flowStepPageNoContent: @Composable () -> Unit = { }

// Preview buttons for FlowStepPage
internal val flowStepPageSampleButtons: @Composable ColumnScope.() -> Unit = {
    TextButton(text = "A button", onClick = { })
    Button(text = "Continue", onClick = { })
}

// Preview content for FlowStepPage
internal val flowStepPageSampleContent: @Composable () -> Unit = {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center){
        // The text sits in the middle of the page because the enclosing Box fills all space and
        // centres its child.
        Text(
            "Content",
            style = ElementTheme.typography.fontHeadingXlBold,
        )
    }
}

/**
 * Sample page with fixed strings and a no-op back action, so it draws without side effects.
 */
internal val flowStepPageSample: @Composable () -> Unit = {
    FlowStepPage(
        iconStyle = BigIcon.Style.Default(
            imageVector = CompoundIcons.Computer(),
        ),
        title = "Title",
        subtitle = "Subtitle",
        buttons = flowStepPageSampleButtons,
        content = flowStepPageSampleContent,
        onBackClick = { },
    )}
