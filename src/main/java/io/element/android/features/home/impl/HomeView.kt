/*
 * Draws home as a Scaffold. The top bar and the bottom tabs send HomeEvents through
 * state.eventSink, and the body shows the current tab's content. HomeView also keeps a few local
 * flags that put the Setka Plus sheet, the add-contact form or the edit-contact form in place of
 * that content. These flags live only while HomeView stays in composition. Opening rooms,
 * channels, posts and settings goes through the lambdas passed in, so the screen itself does no
 * navigation. aHomeState gives an empty state for previews.
 */
package io.element.android.features.home.impl

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import coil3.compose.AsyncImage
import androidx.compose.ui.layout.ContentScale
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.channels.SetkaChannelDiscoveryOverlay
import io.element.android.features.home.impl.feed.SetkaFeedState
import io.element.android.features.home.impl.feed.SetkaFeedView
import io.element.android.features.home.impl.components.HomeTopBar
import io.element.android.features.home.impl.components.RoomListMenuAction
import io.element.android.features.home.impl.components.SetkaLiteSuggestionBanner
import io.element.android.features.home.impl.components.SetkaTransferQueueBottomSheet
import io.element.android.features.home.impl.filters.aRoomListFiltersState
import io.element.android.features.home.impl.model.HomeContact
import io.element.android.features.home.impl.model.RoomListRoomSummary
import io.element.android.features.home.impl.roomlist.RoomListContentState
import io.element.android.features.home.impl.roomlist.RoomListState
import io.element.android.features.home.impl.roomlist.RoomSummaryRow
import io.element.android.features.home.impl.roomlist.avatarType
import io.element.android.features.home.impl.search.RoomListSearchFilter
import io.element.android.features.home.impl.search.RoomListSearchState
import io.element.android.features.home.impl.spacefilters.SpaceFiltersEvent
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.home.impl.spaces.HomeSpacesState
import io.element.android.features.logout.api.direct.DirectLogoutState
import io.element.android.libraries.architecture.AsyncAction
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.list.ListItemContent
import io.element.android.libraries.designsystem.theme.components.Button
import io.element.android.libraries.designsystem.theme.components.CircularProgressIndicator
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.ListItem
import io.element.android.libraries.designsystem.theme.components.Scaffold
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TextButton
import io.element.android.libraries.designsystem.theme.components.TextField
import io.element.android.libraries.matrix.api.core.EventId
import io.element.android.libraries.matrix.api.core.RoomId
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.formatSetkaPlusStatus
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.setka.SetkaPlusPaymentFlowBanner
import io.element.android.libraries.matrix.ui.setka.SetkaPlusVoucherCard
import io.element.android.libraries.matrix.ui.setka.SetkaPlusVoucherResultBannerHost
import io.element.android.libraries.matrix.ui.setka.SetkaStatusEmojiInline
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.launch

/**
 * The home screen: the top bar, the tab's content and the bottom tabs. Back returns to Chats,
 * or first clears the selected space filter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongParameterList")
@Composable
fun HomeView(
    state: HomeState,
    onOpenSettings: () -> Unit,
    onCreateRoom: () -> Unit,
    onSetkaPlusClick: () -> Unit,
    onContactsClick: () -> Unit,
    onSearchClick: () -> Unit,
    onAddContact: () -> Unit,
    onOpenNewDmFromContacts: () -> Unit,
    onEditContact: (UserId) -> Unit,
    onSearchRegistered: suspend (String) -> List<MatrixUser>,
    onSaveContact: suspend (MatrixUser, String, String, String) -> Boolean,
    onUpdateContact: suspend (HomeContact, String, String, String) -> Boolean,
    onProfileLogoutClick: () -> Unit,
    onOpenRoom: (RoomId) -> Unit,
    onRoomContextMenuAction: (RoomListMenuAction) -> Unit,
    onContactChatClick: (RoomId) -> Unit,
    onContactConfirmed: (RoomListRoomSummary) -> Unit,
    headerContent: @Composable () -> Unit,
    footerContent: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onOpenPublicChannel: (RoomId) -> Unit = onOpenRoom,
    onOpenPostComments: (RoomId, EventId) -> Unit = { roomId, _ -> onOpenRoom(roomId) },
    onSharePost: (RoomId, EventId) -> Unit = { _, _ -> },
    onOpenMyProfile: () -> Unit = onOpenSettings,
) {
    // On the Chats tab with a space selected, back clears that selection. Anywhere else it
    // switches to Chats. Whether the handler is active at all is decided by
    // state.isBackHandlerEnabled.
    BackHandler(enabled = state.isBackHandlerEnabled) {
        // Copied into a local val so the smart cast to Selected holds for the eventSink call
        // below.
        val spaceFilters = state.roomListState.spaceFiltersState
        if (state.currentHomeNavigationBarItem == HomeNavigationBarItem.Chats && spaceFilters is SpaceFiltersState.Selected) {
            spaceFilters.eventSink(SpaceFiltersEvent.Selected.ClearSelection)
        } else {
            state.eventSink(HomeEvent.SelectHomeNavigationBarItem(HomeNavigationBarItem.Chats))
        }
    }
    // The add form is checked before the edit form further down, so it wins if both flags are set.
    var showAddContact by remember { mutableStateOf(false) }
    var editedContact by remember { mutableStateOf<HomeContact?>(null) }
    var showSetkaPlus by remember { mutableStateOf(false) }
    // In Compose, a BackHandler composed later takes precedence over an earlier one. While the
    // Plus sheet is open, back therefore closes it instead of switching tabs.
    BackHandler(enabled = showSetkaPlus) {
        showSetkaPlus = false
    }
    // Holds the user's look settings. The fallback colour is used when the hex does not parse.
    val look = LocalSetkaCustomization.current
    Scaffold(
        modifier = modifier,
        // The home background the user picked: a colour, and an image over it.
        containerColor = parseSetkaColorOrNull(look.homeBackgroundColorHex) ?: ElementTheme.colors.bgCanvasDefault,
        topBar = {
            HomeTopBar(
                selectedNavigationItem = state.currentHomeNavigationBarItem,
                currentUserAndNeighbors = state.currentUserAndNeighbors,
                showAvatarIndicator = state.showAvatarIndicator,
                areSearchResultsDisplayed = state.roomListState.searchState.isSearchActive,
                onToggleSearch = onSearchClick,
                onMenuActionClick = onRoomContextMenuAction,
                onOpenMyProfile = onOpenMyProfile,
                onOpenSetkaPlus = {
                    showSetkaPlus = true
                    onSetkaPlusClick()
                },
                onOpenContacts = onContactsClick,
                onOpenSettings = onOpenSettings,
                onLogout = onProfileLogoutClick,
                onAccountSwitch = { state.eventSink(HomeEvent.SwitchToAccount(it)) },
                onCreateSpace = onCreateRoom,
                statusEmojiState = state.statusEmojiState,
                onOpenStatusEmojiPicker = { state.eventSink(HomeEvent.OpenStatusEmojiPicker) },
                onCloseStatusEmojiPicker = { state.eventSink(HomeEvent.CloseStatusEmojiPicker) },
                onSelectStatusEmoji = { state.eventSink(HomeEvent.SelectStatusEmoji(it)) },
                scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
                canCreateSpaces = state.homeSpacesState.canCreateSpaces,
                canReportBug = state.canReportBug,
                displayFilters = state.displayRoomListFilters,
                filtersState = state.roomListState.filtersState,
                spaceFiltersState = state.roomListState.spaceFiltersState,
                hasNetworkConnection = state.hasNetworkConnection,
                setkaSyncState = state.setkaSyncState,
                setkaLiteState = state.setkaLiteState,
                onOpenTransferQueue = { state.eventSink(HomeEvent.OpenTransferQueue) },
                onToggleSetkaLite = { state.eventSink(HomeEvent.ToggleSetkaLite) },
                onToggleQuickTheme = { state.eventSink(HomeEvent.ToggleQuickTheme) },
            )
        },
        bottomBar = {
            if (state.showNavigationBar) {
                // Only composed when state.showNavigationBar is true, so no bottom padding is
                // reserved otherwise.
                NavigationBar(containerColor = ElementTheme.colors.bgSubtleSecondary) {
                    // Tabs follow the enum's declaration order. Channels is dropped unless
                    // showSetkaChannelsTab is set, and the others are always shown.
                    HomeNavigationBarItem.entries
                        .filter { it != HomeNavigationBarItem.Channels || state.showSetkaChannelsTab }
                        .forEach { item ->
                            val selected = item == state.currentHomeNavigationBarItem
                            // Each tab sends a tab-switch event, which also reloads contacts in
                            // handleEvent.
                            NavigationBarItem(
                                selected = selected,
                                onClick = { state.eventSink(HomeEvent.SelectHomeNavigationBarItem(item)) },
                                icon = { Icon(item.icon(selected), contentDescription = null) },
                                label = { Text(stringResource(item.labelRes)) },
                            )
                        }
                }
            }
        },
    ) { padding ->
        look.homeBackgroundImageUri?.let { AsyncImage(it, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        // Placed after the background image, so it is drawn on top of it. The Scaffold's padding
        // keeps it clear of the bars.
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The Plus sheet replaces the whole tab body, and return@Column skips the tab switch
            // below.
            if (showSetkaPlus) {
                SetkaPlusContent(state.setkaPlusState, state.eventSink, onClose = { showSetkaPlus = false })
                return@Column
            }
            // Selects the body for the current tab. The Channels tab draws nothing while
            // setkaFeedState is null.
            when (state.currentHomeNavigationBarItem) {
                // Chats also gets the header and footer slots that the caller fills, for example
                // with banners.
                HomeNavigationBarItem.Chats -> ChatsContent(state, onOpenRoom, headerContent, footerContent)
                // Spaces are listed with the same row and open through the same onOpenRoom as
                // chats.
                HomeNavigationBarItem.Spaces -> RoomRows(state.homeSpacesState.spaceRooms, onOpenRoom)
                // The add form takes priority over the edit form, which takes priority over the
                // list.
                HomeNavigationBarItem.Contacts -> if (showAddContact) {
                    // onDismiss runs after both a save and a cancel, so contacts are reloaded
                    // either way.
                    AddContactForm(onSearchRegistered, onSaveContact, onDismiss = {
                        showAddContact = false
                        state.eventSink(HomeEvent.RefreshContacts)
                    })
                } else if (editedContact != null) {
                    // editedContact is a delegated var, which cannot be smart cast, so the value
                    // just checked is read again with !!.
                    EditContactForm(editedContact!!, onUpdateContact, onDismiss = {
                        editedContact = null
                        state.eventSink(HomeEvent.RefreshContacts)
                    })
                } else {
                    // The wrappers first set the local flag that opens a form and then call the
                    // caller's lambda. onEditContact is called only when the contact has a userId.
                    ContactRows(
                        state = state,
                        onContactChatClick = onContactChatClick,
                        onAddContact = {
                            showAddContact = true
                            onAddContact()
                        },
                        onEditContact = { contact ->
                            editedContact = contact
                            contact.userId?.let(onEditContact)
                        },
                    )
                }
                // No feed state means an empty body on this tab.
                HomeNavigationBarItem.Channels -> state.setkaFeedState?.let { feed ->
                    ChannelsContent(state, feed, onOpenPublicChannel, onOpenPostComments, onSharePost)
                }
            }
        }
    }
    // Drawn outside the Scaffold, so the sheet appears above whatever tab or sheet is showing.
    if (state.showTransferQueueSheet) {
        SetkaTransferQueueBottomSheet(
            setkaLiteState = state.setkaLiteState,
            onDismiss = { state.eventSink(HomeEvent.DismissTransferQueue) },
            onClearCompleted = { state.eventSink(HomeEvent.ClearTransferQueueCompleted) },
            onRefreshSync = { state.eventSink(HomeEvent.RefreshSetkaLiteSync) },
        )
    }
}

/** The feed with its sub-tabs, and a button that opens the channel discovery over it. */
@Composable
private fun ChannelsContent(
    state: HomeState,
    feed: SetkaFeedState,
    onOpenPublicChannel: (RoomId) -> Unit,
    onOpenPostComments: (RoomId, EventId) -> Unit,
    onSharePost: (RoomId, EventId) -> Unit,
) {
    // Remembered only here, so leaving the Channels tab drops this composable and closes the
    // discovery.
    var showDiscovery by remember { mutableStateOf(false) }
    // The overlay takes the place of the feed instead of being laid over it, which is why visible
    // is always true.
    if (showDiscovery) {
        SetkaChannelDiscoveryOverlay(
            visible = true,
            onDismiss = { showDiscovery = false },
            onChannelClick = onOpenPublicChannel,
            loadChannels = state.loadPublicChannelsForDiscovery,
        )
        // Skips the feed entirely while the discovery is shown.
        return
    }
    Column {
        // The only way into the discovery overlay.
        TextButton(text = stringResource(R.string.screen_home_channels_discover), onClick = { showDiscovery = true })
        // Tapping a channel in the feed uses the same onOpenPublicChannel as the discovery, so
        // both go through the caller's join-then-open path.
        SetkaFeedView(
            state = feed,
            channelsState = feed.publicChannelsState,
            contentPadding = PaddingValues(0.dp),
            onOpenPostComments = onOpenPostComments,
            onSharePost = onSharePost,
            onOpenChannel = onOpenPublicChannel,
        )
    }
}

/**
 * Emits straight into the Column of HomeView in this order: header, Setka Lite suggestion, recent
 * rooms, room list, footer.
 */
@Composable
private fun ChatsContent(
    state: HomeState,
    onOpenRoom: (RoomId) -> Unit,
    headerContent: @Composable () -> Unit,
    footerContent: @Composable () -> Unit,
) {
    // The header is drawn first, above the suggestion and the recent rooms.
    headerContent()
    // Enabling from the banner sends the same toggle as the top bar's Setka Lite switch.
    if (state.setkaLiteState.showLiteSuggestion) {
        SetkaLiteSuggestionBanner(
            onEnable = { state.eventSink(HomeEvent.ToggleSetkaLite) },
            onDismiss = { state.eventSink(HomeEvent.DismissSetkaLiteSuggestion) },
        )
    }
    // With no recent rooms, both the title and the row are left out.
    if (state.recentRoomSummaries.isNotEmpty()) {
        Text(
            text = stringResource(R.string.screen_roomlist_recent_title),
            style = ElementTheme.typography.fontBodySmMedium,
            color = ElementTheme.colors.textSecondary,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
        )
        LazyRow(modifier = Modifier.padding(horizontal = 8.dp)) {
            // Keys come from the summary id, so the row keeps each avatar in place when the order
            // changes.
            items(state.recentRoomSummaries, key = { it.id }) { room ->
                Column(modifier = Modifier.clickable { onOpenRoom(room.roomId) }.padding(8.dp)) {
                    // Only the avatar is shown. Without a name, the avatar is the only way to tell
                    // rooms apart.
                    Avatar(avatarData = room.avatarData, avatarType = room.avatarType)
                }
            }
        }
    }
    // Empty and Skeleton draw nothing, so an empty or loading list leaves just the header and
    // footer.
    when (val content = state.roomListState.contentState) {
        is RoomListContentState.Rooms -> RoomRows(content.summaries.filterNot { it.isSpace }, onOpenRoom)
        RoomListContentState.Empty, RoomListContentState.Skeleton -> Unit
    }
    footerContent()
}

/**
 * Lazy list keys must be unique, so two summaries with the same id in one list fail at runtime.
 */
@Composable
private fun RoomRows(rooms: List<RoomListRoomSummary>, onOpenRoom: (RoomId) -> Unit) {
    // Takes up the remaining space in the column, and the footer of ChatsContent comes after it.
    LazyColumn {
        items(rooms, key = { it.id }) { room ->
            RoomSummaryRow(room, room.latestEvent, onClick = { onOpenRoom(room.roomId) })
        }
    }
}

/**
 * Tapping a row opens the contact's DM room, while the edit button opens the form instead.
 */
@Composable
private fun ContactRows(
    state: HomeState,
    onContactChatClick: (RoomId) -> Unit,
    onAddContact: () -> Unit,
    onEditContact: (HomeContact) -> Unit,
) {
    LazyColumn {
        // The add button is the list's first item, so it scrolls away with the contacts.
        item { TextButton(text = "Добавить контакт", onClick = onAddContact) }
        // Keyed by the room id, so each contact must have a distinct room.
        items(state.contacts, key = { it.roomId.value }) { contact ->
            ListItem(
                headlineContent = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The status emoji follows the name on the same line. With no mxc URL, it
                        // is up to SetkaStatusEmojiInline what to draw.
                        Text(contact.displayName)
                        SetkaStatusEmojiInline(contact.statusEmojiMxcUrl)
                    }
                },
                supportingContent = contact.presenceText?.let { { Text(it) } },
                trailingContent = ListItemContent.Custom {
                    // The edit button is in the trailing slot, so a tap on it edits rather than
                    // opening the chat.
                    IconButton(onClick = { onEditContact(contact) }) {
                        // Names the contact, so each row's button tells which one it edits.
                        Icon(CompoundIcons.Edit(), contentDescription = "${stringResource(CommonStrings.action_edit)} ${contact.displayName}")
                    }
                },
                onClick = { onContactChatClick(contact.roomId) },
            )
        }
    }
}

/** Changes the name, e-mail and phone kept with a contact. */
@Composable
private fun EditContactForm(
    contact: HomeContact,
    onUpdateContact: suspend (HomeContact, String, String, String) -> Boolean,
    onDismiss: () -> Unit,
) {
    // Saving runs in a scope tied to this form, so leaving the form cancels a save still in
    // progress.
    val coroutineScope = rememberCoroutineScope()
    // Keyed on the contact, so the fields are filled again when a different contact is passed in.
    var name by remember(contact) { mutableStateOf(contact.displayName) }
    var email by remember(contact) { mutableStateOf(contact.email.orEmpty()) }
    var phone by remember(contact) { mutableStateOf(contact.phone.orEmpty()) }
    // Not keyed on the contact, so a failure shown for one contact stays when another is opened.
    var saveFailed by remember { mutableStateOf(false) }
    Column(modifier = Modifier.padding(16.dp)) {
        // The heading uses the contact's stored name, so it does not change while the name field
        // is being edited.
        Text(contact.displayName, style = ElementTheme.typography.fontHeadingMdBold)
        TextField(value = name, onValueChange = { name = it }, label = "Имя", singleLine = true)
        TextField(value = email, onValueChange = { email = it }, label = "Почта", singleLine = true)
        TextField(value = phone, onValueChange = { phone = it }, label = "Телефон", singleLine = true)
        // Shown only after onUpdateContact returned false, and it stays while the form stays open.
        if (saveFailed) Text("Не удалось сохранить контакт")
        // All three values are trimmed before saving. A true result closes the form, and false
        // keeps it open with the failure text.
        TextButton(text = stringResource(CommonStrings.action_save), onClick = {
            coroutineScope.launch { if (onUpdateContact(contact, name.trim(), email.trim(), phone.trim())) onDismiss() else saveFailed = true }
        })
        // Cancel calls the same onDismiss, so in HomeView it also reloads contacts.
        TextButton(text = stringResource(CommonStrings.action_cancel), onClick = onDismiss)
    }
}

/**
 * Finds a registered user by e-mail, phone or name, and saves the chosen one as a contact with a
 * DM; an e-mail or phone that was typed is kept with the contact.
 */
@Composable
private fun AddContactForm(
    onSearchRegistered: suspend (String) -> List<MatrixUser>,
    onSaveContact: suspend (MatrixUser, String, String, String) -> Boolean,
    onDismiss: () -> Unit,
) {
    // Both search and save run in this form's scope and are cancelled if the form leaves
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // The same text serves as the search query and as the e-mail or phone saved with the contact.
    var query by remember { mutableStateOf("") }
    // null means no search has run yet, and an empty list means a search found nobody. Only the
    // empty list shows the no-results line.
    var found by remember { mutableStateOf<List<MatrixUser>?>(null) }
    // Once set, it stays true until the form is closed.
    var saveFailed by remember { mutableStateOf(false) }
    // Results are listed between the query field and the buttons, so each new search replaces them
    // in place.
    Column(modifier = Modifier.padding(16.dp)) {
        // The heading is fixed text and does not depend on the query.
        Text("Новый контакт", style = ElementTheme.typography.fontHeadingMdBold)
        // Editing the query does not clear earlier results, which stay until the next search.
        TextField(value = query, onValueChange = { query = it }, label = "Почта, телефон или имя", singleLine = true)
        // Shown only for an empty result list; before the first search, found is null and nothing
        // is shown.
        if (found?.isEmpty() == true) Text("Никого не нашлось")
        // Each user found becomes a row, and tapping a row saves that user at once.
        found.orEmpty().forEach { user ->
            val name = user.displayName ?: user.userId.value
            ListItem(headlineContent = { Text(name) }, onClick = {
                coroutineScope.launch {
                    // The query is read when the row is tapped, not when the search ran. Text
                    // changed after the search is what gets saved.
                    val typed = query.trim()
                    // The text is kept as the e-mail only if looksLikeEmail accepts it, otherwise
                    // an empty string is saved.
                    val email = typed.takeIf(::looksLikeEmail).orEmpty()
                    // The same check is made with looksLikePhone. A name search saves both fields
                    // empty.
                    val phone = typed.takeIf(::looksLikePhone).orEmpty()
                    // The name saved is the display name, or the user id when there is none.
                    if (onSaveContact(user, name, email, phone)) onDismiss() else saveFailed = true
                }
            })
        }
        // Placed under the results, so the failure shows next to the row that was tapped.
        if (saveFailed) Text("Не удалось сохранить контакт")
        // The query goes to the search untrimmed, and its result replaces found.
        TextButton(text = "Найти", onClick = { coroutineScope.launch { found = onSearchRegistered(query) } })
        // Cancel closes without saving, but in HomeView it still reloads contacts.
        TextButton(text = stringResource(CommonStrings.action_cancel), onClick = onDismiss)
    }
}

/**
 * Setka Plus: the subscription's status, the plans with a Buy button each, the payment under way,
 * and the promo code card.
 */
@Composable
private fun SetkaPlusContent(state: HomeSetkaPlusState, eventSink: (HomeEvent) -> Unit, onClose: () -> Unit) {
    // A single lazy list holds the status block, the plans, the voucher card and the buttons, so
    // the whole sheet scrolls together.
    LazyColumn(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The status block always shows the subscription status. With no subscription, the
        // formatted text falls back to an empty string.
        item {
            // The title is always shown, even while loading or showing an error.
            Text(stringResource(R.string.screen_home_setka_plus_title), style = ElementTheme.typography.fontHeadingMdBold)
            // The status text is formatted from the subscription's status, or an empty string when
            // there is no subscription.
            Text(stringResource(R.string.screen_home_setka_plus_subscription_status, formatSetkaPlusStatus(state.subscription?.status).orEmpty()))
            // The spinner sits next to the status and does not hide the plans below.
            if (state.isLoading) CircularProgressIndicator()
            // The error stays until OK sends ClearSetkaPlusError, which sets the message back to
            // null.
            state.errorMessage?.let { message ->
                Text(message, color = ElementTheme.colors.textCriticalPrimary)
                // OK clears only the message and leaves the plans as they are.
                TextButton(text = stringResource(CommonStrings.action_ok), onClick = { eventSink(HomeEvent.ClearSetkaPlusError) })
            }
            // Always composed; what it shows depends on the payment flow state, Idle included.
            SetkaPlusPaymentFlowBanner(state.paymentFlowState, onDismiss = { eventSink(HomeEvent.DismissSetkaPlusPaymentResult) })
            // The no-plans line appears only when checkout is on, loading has finished and the
            // list is empty, so a spinner and this line never show together.
            if (state.checkoutEnabled && state.plans.isEmpty() && !state.isLoading) Text(stringResource(R.string.screen_home_setka_plus_no_plans))
        }
        // With checkout off, no plans are listed at all.
        if (state.checkoutEnabled) {
            // Keys come from the plan ids, so two plans must not share an id.
            items(state.plans, key = { it.id }) { plan ->
                ListItem(
                    headlineContent = { Text(plan.name) },
                    supportingContent = { Text(stringResource(R.string.screen_home_setka_plus_plan_price, plan.priceRub.toString(), plan.durationDays.toString())) },
                    trailingContent = ListItemContent.Custom {
                        // Only the plan id is sent, and handleEvent looks the plan up again in a
                        // freshly fetched catalog.
                        Button(text = stringResource(R.string.screen_home_setka_plus_plan_buy), onClick = { eventSink(HomeEvent.BuySetkaPlusPlan(plan.id)) })
                    },
                )
            }
        }
        // With vouchers off, neither the card nor the result banner is shown.
        if (state.vouchersEnabled) {
            // The card and its result banner are one list item, so the banner always sits directly
            // under the card.
            item {
                // The typed code lives in HomeSetkaPlusState, so it survives closing and reopening
                // the sheet.
                SetkaPlusVoucherCard(
                    title = stringResource(R.string.screen_home_setka_plus_voucher_title),
                    voucherCode = state.voucherCode,
                    onVoucherCodeChange = { eventSink(HomeEvent.SetkaPlusVoucherCodeChanged(it)) },
                    hintText = stringResource(R.string.screen_home_setka_plus_voucher_hint),
                    footerText = state.voucherFooterText,
                    defaultFooterText = stringResource(R.string.screen_home_setka_plus_voucher_description),
                    redeemButtonText = stringResource(R.string.screen_home_setka_plus_voucher_redeem),
                    processingText = stringResource(R.string.screen_home_setka_plus_voucher_processing),
                    isRedeeming = state.isRedeemingVoucher,
                    onRedeem = { eventSink(HomeEvent.RedeemSetkaPlusVoucher) },
                )
                // Shows voucherMessage as success or failure according to isVoucherSuccess, and
                // dismissing it clears the message.
                SetkaPlusVoucherResultBannerHost(
                    message = state.voucherMessage,
                    isSuccess = state.isVoucherSuccess,
                    onDismiss = { eventSink(HomeEvent.ClearSetkaPlusVoucherNotice) },
                )
            }
        }
        // Refresh and Close are the sheet's last item, after the vouchers.
        item {
            // The spinner appears only when no plans are loaded yet, because handleEvent passes
            // plans.isEmpty() as showLoading.
            TextButton(text = stringResource(R.string.screen_home_setka_plus_refresh), onClick = { eventSink(HomeEvent.RefreshSetkaPlus) })
            // Close only resets the local flag, so the sheet's state is kept for the next opening.
            TextButton(text = stringResource(CommonStrings.action_close), onClick = onClose)
        }
    }
}

/** A home with no rooms and no contacts, for previews. */
internal fun aHomeState() = HomeState(
    currentUserAndNeighbors = persistentListOf(MatrixUser(UserId("@alice:server.org"), "Alice")),
    showAvatarIndicator = false,
    hasNetworkConnection = true,
    currentHomeNavigationBarItem = HomeNavigationBarItem.Chats,
    roomListState = RoomListState(
        RoomListContentState.Empty,
        SpaceFiltersState.Disabled,
        aRoomListFiltersState(),
        displayFilters = false,
        searchState = RoomListSearchState(false, TextFieldState(), RoomListSearchFilter.All, persistentListOf(), {}),
    ),
    homeSpacesState = HomeSpacesState(canCreateSpaces = false, spaceRooms = persistentListOf()),
    contacts = persistentListOf(),
    snackbarMessage = null,
    canReportBug = false,
    directLogoutState = DirectLogoutState(AsyncAction.Uninitialized) {},
    eventSink = {},
)
