/*
 * Holds Compose content lambdas for the home screen as fixed values on one object, so each is
 * created once and the same instance is passed on every recomposition rather than a fresh lambda
 * each time. Most draw a single Icon or Text from string resources: plus and close icons with
 * accessibility descriptions, and labels for the add-contact form, the edit-contact form and the
 * setka plus section. Four are empty. Two of the empty ones are the header and footer for the last
 * value, which draws HomeView from aHomeState() with every callback a no-op. None of them hold
 * state, so they can be read in any order.
 */
package io.element.android.features.home.impl

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.components.RoomListMenuAction
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.ui.strings.R.string as CommonStrings

/**
 * The suppressions let the object and value names, which contain $ and digits, pass the class and
 * function naming checks.
 */
@Suppress("ClassName", "ktlint:standard:function-naming")
internal object `ComposableSingletons$HomeViewKt` {

    /**
     * The content description is the create-message accessibility string, so a screen reader
     * announces the action and not just the plus glyph.
     */
    internal val `lambda$-43367752`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Plus(),
            contentDescription = stringResource(R.string.screen_roomlist_a11y_create_message),
        )
    }

    /**
     * This close icon and description are repeated in three more values below, each its own
     * instance, so editing one leaves the others unchanged.
     */
    internal val `lambda$1669802382`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(id = CommonStrings.action_close),
        )
    }

    /**
     * Reuses the plus glyph but describes it with the contacts title string.
     */
    internal val `lambda$312350819`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Plus(),
            contentDescription = stringResource(R.string.screen_home_contacts_title),
        )
    }

    internal val `lambda$1656476246`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(id = CommonStrings.action_close),
        )
    }

    /**
     * The LazyItemScope receiver means this can only serve as the body of a lazy list item; it
     * shows the no-plans string in the theme's secondary text colour.
     */
    internal val `lambda$-97505933`: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.screen_home_setka_plus_no_plans),
            color = ElementTheme.colors.textSecondary,
        )
    }

    /**
     * The RowScope receiver lets this fill a row-shaped content slot; it holds only the refresh
     * label.
     */
    internal val `lambda$348604522`: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_setka_plus_refresh))
    }

    internal val `lambda$2057645154`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(id = CommonStrings.action_close),
        )
    }

    internal val `lambda$1232544514`: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_add_contact_add))
    }

    /**
     * Query and name labels for the add-contact fields, passed as plain no-receiver content.
     */
    internal val `lambda$334617705`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_add_contact_query_label))
    }

    internal val `lambda$-1615978222`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_add_contact_name_label))
    }

    /**
     * The email and phone labels use the same strings as the edit-contact labels further down, so
     * a wording change affects both forms.
     */
    internal val `lambda$1790951537`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_contact_field_email))
    }

    internal val `lambda$902914000`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_contact_field_phone))
    }

    internal val `lambda$-297790294`: @Composable () -> Unit = @Composable {
        Icon(
            imageVector = CompoundIcons.Close(),
            contentDescription = stringResource(id = CommonStrings.action_close),
        )
    }

    /**
     * Save and cancel labels take a RowScope receiver, unlike the field labels.
     */
    internal val `lambda$-1824570870`: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_edit_contact_save))
    }

    internal val `lambda$-1521266429`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_edit_contact_name_label))
    }

    internal val `lambda$956599802`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_contact_field_email))
    }

    internal val `lambda$-1522880005`: @Composable () -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_contact_field_phone))
    }

    internal val `lambda$-1771769285`: @Composable RowScope.() -> Unit = @Composable {
        Text(stringResource(R.string.screen_home_edit_contact_cancel))
    }

    /**
     * Renders nothing; supplying it fills a content slot with an empty body.
     */
    internal val `lambda$986283744`: @Composable () -> Unit = @Composable {
    }

    internal val `lambda$1331111906`: @Composable () -> Unit = @Composable {
    }

    /**
     * This empty value and the next are passed as the header and footer of the HomeView below, so
     * nothing is drawn above or below it.
     */
    internal val `lambda$-200165692`: @Composable () -> Unit = @Composable {
    }

    internal val `lambda$1694168194`: @Composable () -> Unit = @Composable {
    }

    /**
     * Draws HomeView from sample state, with each callback wrapped in remember so the same
     * instance survives recomposition.
     */
    internal val `lambda$370568331`: @Composable () -> Unit = @Composable {
        val homeState = aHomeState()
        // onSearchRegistered answers every query with an empty list. The save and update callbacks
        // ignore their four arguments and always return false.
        HomeView(
            state = homeState,
            onOpenSettings = remember { {} },
            onCreateRoom = remember { {} },
            onSetkaPlusClick = remember { {} },
            onContactsClick = remember { {} },
            onSearchClick = remember { {} },
            onAddContact = remember { {} },
            onOpenNewDmFromContacts = remember { {} },
            onEditContact = remember { { _: UserId -> } },
            onSearchRegistered = remember { { emptyList() } },
            onSaveContact = remember { { _, _, _, _ -> false } },
            onUpdateContact = remember { { _, _, _, _ -> false } },
            onProfileLogoutClick = remember { {} },
            onOpenRoom = remember { { _: RoomId -> } },
            onRoomContextMenuAction = remember { { _: RoomListMenuAction -> } },
            onContactChatClick = remember { { _: RoomId -> } },
            onContactConfirmed = remember { { _: RoomListRoomSummary -> } },
            headerContent = `lambda$-200165692`,
            footerContent = `lambda$1694168194`,
        )
    }
}
