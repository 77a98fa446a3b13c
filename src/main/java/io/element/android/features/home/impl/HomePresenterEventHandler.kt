/*
 * Bundles the presenter's scope and state holders into one event callback: each HomeEvent passed
 * to invoke is forwarded, together with every captured holder, to handleEvent. The class holds no
 * logic of its own, so the holders it captures are the ones handleEvent receives.
 */
package io.element.android.features.home.impl

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.libraries.setkalite.api.SetkaLiteState
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableMap
import kotlinx.coroutines.CoroutineScope

/**
 * Implementing the (HomeEvent) -> Unit function type lets an instance be passed wherever an event
 * lambda is expected.
 */
private class HomePresenterEventHandler(
    private val coroutineState: CoroutineScope,
    private val presenter: HomePresenter,
    private val currentHomeNavigationBarItemOrdinal: MutableIntState,
    private val contacts: MutableState<ImmutableList<HomeContact>>,
    private val statusEmojiByUserId: MutableState<ImmutableMap<String, String>>,
    private val currentThemeMode: State<String>,
    private val setkaPlusState: MutableState<HomeSetkaPlusState>,
    private val statusEmojiState: MutableState<HomeStatusEmojiState>,
    private val setkaLiteState: State<SetkaLiteState>,
    private val showTransferQueueSheet: MutableState<Boolean>,
) : (HomeEvent) -> Unit {
    /**
     * Arguments are passed by name, so a new state holder must be added both to the constructor
     * and to this call.
     */
    override fun invoke(event: HomeEvent) {
        handleEvent(
            coroutineState = coroutineState,
            presenter = presenter,
            currentHomeNavigationBarItemOrdinal = currentHomeNavigationBarItemOrdinal,
            contacts = contacts,
            statusEmojiByUserId = statusEmojiByUserId,
            currentThemeMode = currentThemeMode,
            setkaPlusState = setkaPlusState,
            statusEmojiState = statusEmojiState,
            setkaLiteState = setkaLiteState,
            showTransferQueueSheet = showTransferQueueSheet,
            event = event,
        )
    }
}
