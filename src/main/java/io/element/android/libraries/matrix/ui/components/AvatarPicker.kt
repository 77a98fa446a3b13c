/*
 * Shows the avatar being edited as a tappable image, and a bottom sheet that lists the given
 * avatar actions. Choosing an action closes the sheet and reports that action.
 */
package io.element.android.libraries.matrix.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.ModalBottomSheet
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.ui.media.AvatarAction
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.collections.immutable.ImmutableList

/** The avatar shown by an editing screen. */
sealed interface AvatarPickerState {
    data class Selected(val avatarData: AvatarData, val type: AvatarType) : AvatarPickerState
}

@Composable
fun AvatarPickerView(state: AvatarPickerState, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Selected is the only state, so the avatar is always drawn and a tap calls onClick.
    when (state) {
        is AvatarPickerState.Selected -> Avatar(state.avatarData, state.type, modifier = modifier.clickable(onClick = onClick))
    }
}

/** Take a photo, choose one, or remove the avatar. */
@Composable
fun AvatarActionBottomSheet(
    actions: ImmutableList<AvatarAction>,
    isVisible: Boolean,
    onActionClick: (AvatarAction) -> Unit,
    onDismiss: () -> Unit,
) {
    // When hidden, nothing is composed, so the sheet leaves the screen.
    if (!isVisible) return
    ModalBottomSheet(onDismissRequest = onDismiss) {
        // There is one row per action, in the order given, and each action maps to its own label.
        actions.forEach { action ->
            val title = when (action) {
                AvatarAction.TakePhoto -> CommonStrings.action_take_photo
                AvatarAction.ChoosePhoto -> CommonStrings.action_choose_photo
                AvatarAction.Remove -> CommonStrings.action_remove
            }
            // A tap first asks to dismiss, then hands the action on.
            ListItem(
                headlineContent = { Text(stringResource(title)) },
                onClick = {
                    onDismiss()
                    onActionClick(action)
                },
            )
        }
    }
}
