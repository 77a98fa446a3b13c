/*
 * Draws the create-room form and hosts it in a navigation node. ConfigureRoomView renders a
 * ConfigureRoomState and reports every edit back as an UpdateConfig event that holds a copy
 * function, so the presenter's stored config stays the only copy of the form's values. The same
 * form serves rooms and channels: channels add a tag field and category chips, and rooms get a
 * parent-space choice. ConfigureRoomNode reads its Inputs and Callback plugins and builds the
 * presenter for the requested kind. It then connects back navigation to navigateUp and sends the
 * created room's id to its callback. AsyncActionView reflects the create action's progress and
 * errors.
 */
package io.element.android.features.createroom.impl.configureroom

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.bumble.appyx.core.modality.BuildContext
import com.bumble.appyx.core.node.Node
import com.bumble.appyx.core.plugin.Plugin
import com.bumble.appyx.core.plugin.plugins
import io.element.android.features.createroom.impl.R
import io.element.android.libraries.designsystem.components.async.AsyncActionView
import io.element.android.libraries.designsystem.components.avatar.AvatarData
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.button.BackButton
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.ui.components.EditableOrgAvatar
import io.element.android.libraries.matrix.ui.setka.SetkaFeedCategoryChips

@Composable
fun ConfigureRoomView(state: ConfigureRoomState, onBackClick: () -> Unit, onRoomCreated: (RoomId) -> Unit, modifier: Modifier = Modifier) {
    val config = state.config
    // A local helper, so each field only has to state its copy. The change is applied by the
    // presenter to whatever config is current at that moment.
    fun update(change: (CreateRoomConfig) -> CreateRoomConfig) = state.eventSink(ConfigureRoomEvent.UpdateConfig(change))
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text(stringResource(if (state.isChannel) R.string.screen_create_channel_title else R.string.screen_create_room_new_room_title)) },
                navigationIcon = { BackButton(onClick = onBackClick) },
                actions = {
                    TextButton(stringResource(R.string.screen_create_room_action_create_room), { state.eventSink(ConfigureRoomEvent.CreateRoom) }, enabled = state.isValid)
                },
            )
        },
    ) { padding ->
        Column(
            Modifier.padding(padding).padding(horizontal = 16.dp).verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Tapping edit sends PickAvatar, and the image shown follows config.avatarUri once the
            // picker has stored one.
            EditableOrgAvatar(AvatarData("new", config.roomName, config.avatarUri, AvatarSize.OrganizationHeader), onEdit = { state.eventSink(ConfigureRoomEvent.PickAvatar) })
            TextField(config.roomName, { name -> update { it.copy(roomName = name) } }, Modifier.fillMaxWidth(), label = stringResource(R.string.screen_create_room_name_placeholder), singleLine = true)
            TextField(
                config.topic,
                { topic -> update { it.copy(topic = topic) } },
                Modifier.fillMaxWidth(),
                label = stringResource(if (state.isChannel) R.string.screen_setka_channel_topic_label else R.string.screen_create_room_topic_label),
            )
            // The tag field appears only for channels; a room's config keeps the default empty
            // tag.
            if (state.isChannel) {
                TextField(config.channelTag, { tag -> update { it.copy(channelTag = tag) } }, Modifier.fillMaxWidth(), label = stringResource(R.string.screen_setka_channel_tag_label), singleLine = true)
            }
            Text(stringResource(R.string.screen_create_room_room_access_section_title), Modifier.fillMaxWidth())
            // All three join rules are offered to rooms and channels alike. Choosing one replaces
            // visibilityState as a whole.
            listOf(
                JoinRuleItem.Private to R.string.screen_create_room_room_access_section_private_option_title,
                JoinRuleItem.AskToJoin to R.string.screen_create_room_room_access_section_knocking_option_title,
                JoinRuleItem.Public to R.string.screen_create_room_room_access_section_public_option_title,
            ).forEach { (item, title) ->
                ListItem(
                    headlineContent = { Text(stringResource(title)) },
                    leadingContent = ListItemContent.RadioButton(selected = config.visibilityState.joinRuleItem == item),
                    onClick = { update { it.copy(visibilityState = RoomVisibilityState(item)) } },
                )
            }
            // Channels show category chips in place of spaces. requiredError is passed only while
            // the channel is Public and channelCategoryId is null; otherwise it is null.
            if (state.isChannel) {
                SetkaFeedCategoryChips(
                    label = stringResource(R.string.screen_setka_channel_category_label),
                    categories = state.categories,
                    selectedCategoryId = config.channelCategoryId,
                    onCategorySelected = { id -> update { it.copy(channelCategoryId = id) } },
                    requiredError = stringResource(R.string.screen_setka_channel_category_required_error)
                        .takeIf { config.visibilityState.joinRuleItem == JoinRuleItem.Public && config.channelCategoryId == null },
                    modifier = Modifier.fillMaxWidth(),
                )
            } else if (state.spaces.isNotEmpty()) {
                // A leading null entry stands for no parent space. Rows are matched by room id, so
                // picking the null entry clears parentSpace and is marked while none is set. The
                // whole section is left out when the user has no spaces.
                Text(stringResource(R.string.screen_create_room_space_selection_sheet_title), Modifier.fillMaxWidth())
                (listOf(null) + state.spaces).forEach { space ->
                    ListItem(
                        headlineContent = { Text(space?.info?.name ?: stringResource(R.string.screen_create_room_space_selection_no_space_option)) },
                        leadingContent = ListItemContent.RadioButton(selected = config.parentSpace?.roomId == space?.roomId),
                        onClick = { update { it.copy(parentSpace = space) } },
                    )
                }
            }
        }
    }
    // Drawn after the Scaffold and driven only by createRoomAction. On success the new room id
    // goes to onRoomCreated, and dismissing an error sends ClearError.
    AsyncActionView(
        async = state.createRoomAction,
        onSuccess = onRoomCreated,
        onErrorDismiss = { state.eventSink(ConfigureRoomEvent.ClearError) },
        errorMessage = { stringResource(if (state.isChannel) R.string.screen_create_channel_error_creating else R.string.screen_create_room_error_creating_room) },
    )
}

/** Creates a room, or a channel with [Inputs.isChannel]. */
class ConfigureRoomNode(
    buildContext: BuildContext,
    plugins: List<Plugin>,
    presenterFactory: (isChannel: Boolean) -> ConfigureRoomPresenter,
) : Node(buildContext, plugins = plugins) {
    /**
     * Read with single() when the node is built, so exactly one must be supplied.
     */
    data class Inputs(val isChannel: Boolean) : Plugin

    /**
     * Also required exactly once: View looks it up with single() on every composition.
     */
    fun interface Callback : Plugin {
        fun onRoomCreated(roomId: RoomId)
    }

    /**
     * Made once per node, so the room or channel kind is fixed when the node is built.
     */
    private val presenter = presenterFactory(plugins<Inputs>().single().isChannel)

    @Composable
    override fun View(modifier: Modifier) {
        // Back calls navigateUp on this node, and the created room's id goes to the single
        // Callback plugin.
        ConfigureRoomView(presenter.present(), onBackClick = ::navigateUp, onRoomCreated = plugins<Callback>().single()::onRoomCreated, modifier = modifier)
    }
}
