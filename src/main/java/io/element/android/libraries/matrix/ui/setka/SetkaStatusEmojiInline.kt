/*
 * Loads one small image asynchronously with Coil, from a media URL wrapped as a content request,
 * and lays it out as an 18dp square with 4dp start padding.
 */
package io.element.android.libraries.matrix.ui.setka

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil3.compose.AsyncImage
import io.element.android.libraries.matrix.api.media.MediaSource
import io.element.android.libraries.matrix.ui.media.MediaRequestData

/** Shows a small inline status emoji image from [mxcUrl]; draws nothing when it is null or blank. */
@Composable
fun SetkaStatusEmojiInline(
    mxcUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Besides the early exit, isNullOrBlank lets the compiler treat mxcUrl as a non-null String in
    // the MediaSource call below.
    if (mxcUrl.isNullOrBlank()) return
    // ContentScale.Fit keeps the image's aspect ratio inside the 18dp box, and the null
    // contentDescription leaves it unlabelled for accessibility services.
    AsyncImage(
        model = MediaRequestData(
            source = MediaSource(url = mxcUrl),
            kind = MediaRequestData.Kind.Content,
        ),
        contentDescription = null,
        modifier = modifier.padding(start = 4.dp).size(18.dp),
        contentScale = ContentScale.Fit,
    )
}
