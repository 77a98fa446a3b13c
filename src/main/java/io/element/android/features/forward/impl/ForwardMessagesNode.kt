/*
 * Lets the user pick rooms and sends one message to all of them. ForwardMessagesNode takes the
 * message id and a timeline getter from its Inputs plugin, and builds a presenter with the room
 * list service. It draws a checkbox list with a send button. The presenter keeps the selection and
 * the in-flight, done and error flags in composition state, and on Forward it asks the timeline to
 * forward the event to every selected room in one call. When the done flag turns true, the node
 * calls ForwardEntryPoint.Callback.onDone, which the back button also calls.
 */
package io.element.android.features.forward.impl

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.features.forward.api.ForwardEntryPoint
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.dialogs.ErrorDialog
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.roomlist.RoomListService
import io.element.android.libraries.matrix.api.roomlist.RoomSummary
import io.element.android.libraries.matrix.api.timeline.Timeline
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.ImmutableSet
import kotlinx.collections.immutable.toImmutableList
import kotlinx.collections.immutable.toImmutableSet
import kotlinx.coroutines.launch

/** The rooms the message may go to, those picked, and whether it went. */
data class ForwardMessagesState(
    val rooms: ImmutableList<RoomSummary>,
    val selectedRoomIds: ImmutableSet<RoomId>,
    val isForwarding: Boolean,
    val isDone: Boolean,
    val isError: Boolean,
    val eventSink: (ForwardMessagesEvents) -> Unit,
)

/**
 * Holds no state outside composition. The selection and flags live in remembered state, so they
 * last only while the view stays composed.
 */
class ForwardMessagesPresenter(
    private val eventId: EventId,
    private val timelineProvider: () -> Timeline,
    private val roomListService: RoomListService,
) {
    @Composable
    fun present(): ForwardMessagesState {
        val coroutineScope = rememberCoroutineScope()
        // Starts empty and follows every emission of the room list, so rooms appear as the list
        // loads.
        val rooms by roomListService.allRooms.summaries.collectAsState(initial = emptyList())
        // Keeps room ids rather than summaries, so a selection survives the summaries being
        // emitted again.
        val selected = remember { mutableStateOf(emptySet<RoomId>()) }
        val isForwarding = remember { mutableStateOf(false) }
        val isDone = remember { mutableStateOf(false) }
        val isError = remember { mutableStateOf(false) }
        return ForwardMessagesState(
            rooms = rooms.toImmutableList(),
            selectedRoomIds = selected.value.toImmutableSet(),
            isForwarding = isForwarding.value,
            isDone = isDone.value,
            isError = isError.value,
        ) { event ->
            when (event) {
                // Only hides the error; the selection is kept, so the user can send again.
                ForwardMessagesEvents.ClearError -> isError.value = false
                is ForwardMessagesEvents.ToggleRoom -> selected.value = if (event.roomId in selected.value) selected.value - event.roomId else selected.value + event.roomId
                // Ignored when nothing is selected or a send is already running, so repeated taps
                // start at most one forward. The flag is set before the launch and cleared after
                // success and failure alike.
                ForwardMessagesEvents.Forward -> if (selected.value.isNotEmpty() && !isForwarding.value) {
                    isForwarding.value = true
                    coroutineScope.launch {
                        // The timeline is fetched at send time through the provider, and the
                        // selection is read inside the coroutine when it runs.
                        timelineProvider().forwardEvent(eventId, selected.value.toList())
                            .onSuccess { isDone.value = true }
                            .onFailure { isError.value = true }
                        // Runs after either outcome. On success isDone is already true, and the
                        // node then leaves through onDone.
                        isForwarding.value = false
                    }
                }
            }
        }
    }
}

/** Forwards a message: the user picks rooms, and the message goes to each. */
class ForwardMessagesNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    roomListService: RoomListService,
) : Node(buildContext, plugins = plugins) {
    /**
     * Binds the room list service, so each node needs only its build context and plugins.
     */
    class MetroFactory(private val roomListService: RoomListService) {
        operator fun invoke(buildContext: BuildContext, plugins: List<Plugin>) = ForwardMessagesNode(buildContext, plugins, roomListService)
    }

    /**
     * Must be supplied exactly once, because it is read with single() when the node is
     * constructed.
     */
    data class Inputs(val eventId: EventId, val timelineProvider: () -> Timeline) : Plugin

    private val inputs = plugins<Inputs>().single()
    private val presenter = ForwardMessagesPresenter(inputs.eventId, inputs.timelineProvider, roomListService)
    /**
     * A getter, so the plugin is looked up on every use. A missing or duplicated callback throws
     * only when it is first needed.
     */
    private val callback get() = plugins<ForwardEntryPoint.Callback>().single()

    @Composable
    override fun View(modifier: Modifier) {
        val state = presenter.present()
        // Keyed on isDone, so onDone fires once when the flag turns true, not on every
        // recomposition.
        LaunchedEffect(state.isDone) {
            if (state.isDone) callback.onDone()
        }
        Scaffold(
            modifier = modifier,
            topBar = { TopAppBar(title = { Text(stringResource(CommonStrings.common_forward_message)) }, navigationIcon = { BackButton(onClick = callback::onDone) }) },
        ) { padding ->
            Column(Modifier.padding(padding)) {
                LazyColumn(Modifier.weight(1f)) {
                    // Keyed by room id, so rows keep their identity as the room list updates. A
                    // room with no name shows its id instead.
                    items(state.rooms, key = { it.info.id.value }) { room ->
                        ListItem(
                            headlineContent = { Text(room.info.name ?: room.info.id.value) },
                            trailingContent = ListItemContent.Checkbox(room.info.id in state.selectedRoomIds),
                            onClick = { state.eventSink(ForwardMessagesEvents.ToggleRoom(room.info.id)) },
                        )
                    }
                }
                // Dismissing the dialog sends ClearError, which clears only the error flag.
                if (state.isError) {
                    ErrorDialog(content = stringResource(CommonStrings.error_unknown), onSubmit = { state.eventSink(ForwardMessagesEvents.ClearError) })
                }
                // Enabled under the same condition the presenter checks before it starts a
                // forward.
                Button(
                    text = stringResource(CommonStrings.action_send),
                    onClick = { state.eventSink(ForwardMessagesEvents.Forward) },
                    enabled = state.selectedRoomIds.isNotEmpty() && !state.isForwarding,
                    modifier = Modifier.padding(16.dp),
                )
            }
        }
    }
}
