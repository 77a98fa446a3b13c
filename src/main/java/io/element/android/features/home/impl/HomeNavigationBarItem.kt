/*
 * Defines the home screen's navigation tabs, each with a string resource label, and chooses a
 * filled or outlined Compound icon depending on selection. The companion's from maps a tab index
 * back to an item, falling back to Chats.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.vector.ImageVector
import io.element.android.compound.tokens.generated.CompoundIcons

enum class HomeNavigationBarItem(val labelRes: Int) {
    Chats(labelRes = R.string.screen_home_tab_chats),
    Spaces(labelRes = R.string.screen_home_tab_spaces),
    Contacts(labelRes = R.string.screen_home_tab_contacts),
    Channels(labelRes = R.string.screen_home_tab_channels);

    /**
     * Marked Composable because the Compound icon accessors are called during composition.
     */
    @Composable
    fun icon(isSelected: Boolean): ImageVector {
        return when (this) {
            Chats -> if (isSelected) CompoundIcons.ChatSolid() else CompoundIcons.Chat()
            Spaces -> if (isSelected) CompoundIcons.SpaceSolid() else CompoundIcons.Space()
            Contacts -> if (isSelected) CompoundIcons.UserProfileSolid() else CompoundIcons.UserProfile()
            // Channels ignores isSelected and shows the Room icon in both states.
            Channels -> CompoundIcons.Room()
        }
    }
    companion object {
        fun from(index: Int): HomeNavigationBarItem {
            // Indices follow declaration order, so 1 gives Spaces, while an out-of-range index
            // such as -1 or 4 gives Chats; reordering the entries changes which tab an index
            // selects.
            return entries.getOrElse(index) { Chats }
        }
    }
}
