/*
 * Holds two top-level composable lambdas for the feed search field: one draws the search icon with
 * a localized content description.
 */
package io.element.android.features.home.impl.feed

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.R
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * As a top-level val, this lambda is created once and the same instance is reused wherever it is
 * passed.
 */
internal val searchIconLambda: @Composable () -> Unit = @Composable {
    Icon(CompoundIcons.Search(), stringResource(R.string.screen_home_feed_search))
}

/**
 * Shows the localized search hint as plain text.
 */
internal val searchHintLambda: @Composable () -> Unit = @Composable {
    Text(stringResource(R.string.screen_home_feed_search_hint))
}
