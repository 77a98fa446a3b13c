/*
 * Hosts androidx's EmojiPickerView inside Compose. The presenter supplies recent emoji as state,
 * and the picker passes that list to the view through a recent-emoji provider. Picks come back
 * wrapped as Emoji through onSelectEmoji.
 */
package io.element.android.features.messages.impl.timeline.components.customreaction.picker

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.emoji2.emojipicker.EmojiPickerView
import androidx.emoji2.emojipicker.RecentEmojiProvider
import io.element.android.emojibasebindings.Emoji
import io.element.android.emojibasebindings.EmojibaseStore
import io.element.android.libraries.core.coroutine.CoroutineDispatchers
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.withContext

/** The emoji the picker shows first: those the user reacted with lately. */
data class EmojiPickerState(val recentEmojis: ImmutableList<String>)

class EmojiPickerPresenter(
    @Suppress("unused") private val emojibaseStore: EmojibaseStore,
    private val recentEmojis: ImmutableList<String>,
    private val dispatchers: CoroutineDispatchers,
) {
    @Composable
    fun present(): EmojiPickerState {
        // The first frame gets an empty list. The recent list replaces it once the computation
        // dispatcher returns, and since produceState has no keys this happens once while present
        // stays composed.
        val state: State<EmojiPickerState> = produceState(EmojiPickerState(persistentListOf())) {
            value = withContext(dispatchers.computation) { EmojiPickerState(recentEmojis) }
        }
        return state.value
    }
}

/** The standard emoji, by category, from androidx's emoji picker; the recent ones first. */
@Composable
fun EmojiPicker(
    onSelectEmoji: (Emoji) -> Unit,
    state: EmojiPickerState,
    @Suppress("UNUSED_PARAMETER") selectedEmojis: Set<String>,
    modifier: Modifier = Modifier,
) {
    // The factory builds the view once. Update runs again on recomposition, so the provider and
    // listener are replaced and always capture the current state and callback.
    AndroidView(
        factory = { context -> EmojiPickerView(context) },
        modifier = modifier.height(320.dp),
        update = { view ->
            view.setRecentEmojiProvider(object : RecentEmojiProvider {
                // Returns whatever list the state held when the provider was last set.
                override suspend fun getRecentEmojiList(): List<String> = state.recentEmojis
                // Picks are not recorded, so the view's recent row comes only from the state.
                override fun recordSelection(emoji: String) = Unit
            })
            view.setOnEmojiPickedListener { item -> onSelectEmoji(Emoji(item.emoji)) }
        },
    )
}
