/*
 * Lays out whole screens from the smaller pieces. HeaderFooterPage is the base: a top bar, then a
 * padded column where the content takes whatever height the header and footer leave. FlowStepPage
 * fills those slots with a back button, an icon-title-subtitle header and a button column.
 * OnBoardingPage draws the onboarding background behind a plain HeaderFooterPage. SunsetPage
 * stands apart: it centres its texts and buttons over a vertical gradient instead of using the
 * header and footer slots.
 */
package io.element.android.libraries.designsystem.atomic.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.libraries.designsystem.atomic.molecules.ButtonColumnMolecule
import io.element.android.libraries.designsystem.atomic.molecules.IconTitleSubtitleMolecule
import io.element.android.libraries.designsystem.background.OnboardingBackground
import io.element.android.libraries.designsystem.components.BigIcon
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar

/** A page in three parts: [header] at the top, [content] in the middle, [footer] at the bottom. */
@Composable
fun HeaderFooterPage(
    modifier: Modifier = Modifier,
    topBar: @Composable () -> Unit = {},
    header: @Composable () -> Unit = {},
    footer: @Composable () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // The caller's modifier goes to the outer column, so fillMaxSize is added on top of whatever
    // the caller passes.
    Column(modifier = modifier.fillMaxSize()) {
        // The top bar sits outside the 16 dp horizontal padding, so it reaches the screen edges
        // while the header, content and footer do not.
        topBar()
        // weight(1f) gives this inner column all the height left under the top bar.
        Column(modifier = Modifier.padding(horizontal = 16.dp).weight(1f)) {
            header()
            // The content box takes the height that remains after the header and footer are
            // measured. This keeps the footer at the bottom even when the content is short.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) { content() }
            // The footer gets 16 dp above and below, which separates it from the content and from
            // the bottom edge.
            Box(modifier = Modifier.padding(vertical = 16.dp)) { footer() }
        }
    }
}

/** A step of a flow: a back button, an icon with a title and a subtitle, the [content], then the [buttons]. */
@Composable
fun FlowStepPage(
    iconStyle: BigIcon.Style,
    title: String,
    onBackClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    buttons: @Composable ColumnScope.() -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // With a null onBackClick, the top bar stays in place but shows no back button.
    HeaderFooterPage(
        modifier = modifier,
        topBar = { TopAppBar(title = {}, navigationIcon = { if (onBackClick != null) BackButton(onClick = onBackClick) }) },
        header = { IconTitleSubtitleMolecule(title = title, subTitle = subtitle, iconStyle = iconStyle, modifier = Modifier.fillMaxWidth()) },
        footer = { ButtonColumnMolecule(content = buttons) },
        content = content,
    )
}

/** A page over the onboarding background, with its [footer] at the bottom. */
@Composable
fun OnBoardingPage(
    modifier: Modifier = Modifier,
    footer: @Composable () -> Unit = {},
    content: @Composable () -> Unit = {},
) {
    // Box stacks its children, so the background drawn first lies behind the page that follows.
    Box(modifier = modifier.fillMaxSize()) {
        OnboardingBackground()
        // The caller's modifier goes to the outer Box; the inner page gets only the content and
        // the footer.
        HeaderFooterPage(content = content, footer = footer)
    }
}

/**
 * A page under a sunset: warm colours at the top fading into the canvas, the [title] and
 * [subTitle] centred, then the [buttons]. On the onboarding, the sunset takes more of the page.
 */
@Composable
fun SunsetPage(
    isOnBoardingPage: Boolean,
    title: String,
    subTitle: String,
    modifier: Modifier = Modifier,
    buttons: @Composable () -> Unit = {},
) {
    // The gradient runs from the accent colour at the top to the canvas colour at 60 percent of
    // the height on onboarding, or at 40 percent elsewhere. Below that stop the canvas colour
    // simply continues.
    val sunset = Brush.verticalGradient(
        0f to ElementTheme.colors.bgAccentRest,
        (if (isOnBoardingPage) 0.6f else 0.4f) to ElementTheme.colors.bgCanvasDefault,
    )
    // The background is set before the padding, so the gradient also fills the 24 dp margin around
    // the texts.
    Column(
        modifier = modifier.fillMaxSize().background(sunset).padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
    ) {
        // spacedBy with CenterVertically groups the title, subtitle and buttons in the middle of
        // the page, 8 dp apart.
        Text(text = title, style = ElementTheme.typography.fontHeadingXlBold, textAlign = TextAlign.Center)
        Text(text = subTitle, color = ElementTheme.colors.textSecondary, textAlign = TextAlign.Center)
        // The buttons come right after the texts, inside the same centred group, rather than at
        // the bottom of the page.
        buttons()
    }
}

@PreviewsDayNight
@Composable
internal fun HeaderFooterPagePreview() = ElementPreview {
    HeaderFooterPage(
        header = { Text(text = "Header", style = ElementTheme.typography.fontHeadingMdBold) },
        footer = { Button(text = "Footer", onClick = {}) },
        content = { Text(text = "Content") },
    )
}

@PreviewsDayNight
@Composable
internal fun FlowStepPagePreview() = ElementPreview(content = flowStepPageSample)

@PreviewsDayNight
@Composable
internal fun OnBoardingPagePreview() = ElementPreview {
    OnBoardingPage(footer = { Button(text = "Continue", onClick = {}) }) {
        Text(text = "Content")
    }
}

@PreviewsDayNight
@Composable
internal fun SunsetPagePreview() = ElementPreview(content = `ComposableSingletons$SunsetPageKt`.sunsetPage)
