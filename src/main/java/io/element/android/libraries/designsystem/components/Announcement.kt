/*
 * Renders a rounded card with a title row, an optional description and an action chosen by the
 * AnnouncementType passed in. The type carries both the button text and the callbacks, so the card
 * reads from it twice: once for the close icon in the title row and once for the full-width button
 * at the bottom. Nothing is stored, and each recomposition reads the current type.
 */
package io.element.android.libraries.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ButtonSize
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text

/**
 * Sealed, so the when in Announcement must cover every subtype; adding one makes that when fail to
 * compile until it is handled there.
 */
sealed interface AnnouncementType {
    /** A banner with an action button, and a close button when [onDismissClick] is given. */
    data class Actionable(
        val buttonText: String,
        val onSubmitClick: () -> Unit,
        val onDismissClick: (() -> Unit)? = null,
    ) : AnnouncementType
}

/**
 * A banner at the top of a list: title, description and, per [actionableType], its action.
 */
@Composable
fun Announcement(
    title: String,
    description: String?,
    actionableType: AnnouncementType,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        color = ElementTheme.colors.bgSubtleSecondary,
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                // The weight takes all the space left over, which pushes the close icon to the
                // row's end and makes long titles wrap instead of overlapping it.
                Text(text = title, style = ElementTheme.typography.fontBodyLgMedium, modifier = Modifier.weight(1f))
                // The safe cast yields null for any type other than Actionable, and a null
                // onDismissClick also leaves the close icon out.
                val dismiss = (actionableType as? AnnouncementType.Actionable)?.onDismissClick
                if (dismiss != null) {
                    IconButton(onClick = dismiss) { Icon(CompoundIcons.Close(), contentDescription = null) }
                }
            }
            // When the description is null no text is composed, and spacedBy adds gaps only
            // between the children present.
            if (description != null) {
                Text(text = description, style = ElementTheme.typography.fontBodyMdRegular, color = ElementTheme.colors.textSecondary)
            }
            when (actionableType) {
                is AnnouncementType.Actionable -> Button(
                    text = actionableType.buttonText,
                    onClick = actionableType.onSubmitClick,
                    size = ButtonSize.Medium,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
}
