/*
 * Renders the entry points to a channel post's comments. One is a bubble-coloured row that shows
 * the reply count, or a generic comments label when there are no replies. The other is a small
 * round badge for video notes. Both only forward taps to the caller's onClick and hold no state of
 * their own.
 */
package io.element.android.features.messages.impl.channel

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.messages.impl.R
import io.element.android.features.messages.impl.timeline.components.MessageEventBubbleDefaults
import io.element.android.libraries.designsystem.modifiers.niceClickable
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text

@Composable
fun SetkaChannelCommentsRow(
    replyCount: Long,
    isOutgoing: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The row never gets wider than the configured bubble width share of the available space.
    val bubbleWidthRatio = LocalSetkaCustomization.current.bubbleWidthPercent / 100f
    // BoxWithConstraints supplies maxWidth, which the width cap below uses.
    BoxWithConstraints(
        modifier = modifier,
    ) {
        // Modifier order matters here. The incoming start inset sits outside the clip, so it stays
        // transparent. Clipping comes before background and niceClickable, so both follow the
        // rounded corners.
        Row(
            modifier = Modifier
                .then(
                    if (!isOutgoing) Modifier.padding(start = 16.dp)
                    else Modifier
                )
                .graphicsLayer {
                    // Clipping to the shape in the layer keeps the background and the click
                    // indication inside the 8dp corners.
                    shape = RoundedCornerShape(8.dp)
                    clip = true
                }
                .background(
                    MessageEventBubbleDefaults.backgroundBubbleColor(isOutgoing = isOutgoing),
                )
                .niceClickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .widthIn(max = (maxWidth - 24.dp) * bubbleWidthRatio),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon is decorative, so it has no content description; the text beside it carries
            // the meaning.
            Icon(
                imageVector = CompoundIcons.ThreadsSolid(),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = ElementTheme.colors.iconSecondary,
            )
            Spacer(Modifier.width(6.dp))
            // The width cap applies inside the 12dp side padding. For example, with maxWidth 400dp
            // and a ratio of 0.8, the content gets at most (400 − 24) × 0.8 = 300.8dp.
            Text(
                text = if (replyCount > 0) {
                    // replyCount picks the plural form as an Int and is also passed as the format
                    // argument.
                    pluralStringResource(
                        id = io.element.android.libraries.ui.strings.R.plurals.common_replies,
                        count = replyCount.toInt(),
                        replyCount,
                    )
                } else {
                    // A count of zero or below shows the generic comments label instead of a
                    // number.
                    stringResource(R.string.screen_setka_channel_comments)
                },
                color = ElementTheme.colors.textSecondary,
                style = ElementTheme.typography.fontBodySmMedium,
            )
        }
    }
}

@Composable
fun SetkaChannelVideoNoteDiscussionBadge(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(36.dp)
            .clip(CircleShape)
            .background(ElementTheme.colors.bgAccentRest)
            .niceClickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // The badge has no visible text, so its accessible label comes from the icon's content
        // description.
        Icon(
            imageVector = CompoundIcons.ThreadsSolid(),
            contentDescription = stringResource(R.string.screen_setka_channel_comments),
            modifier = Modifier.size(18.dp),
            tint = ElementTheme.colors.iconOnSolidPrimary,
        )
    }
}
