/*
 * Renders the home screen's top app bar. It has a title that switches between network, sync and
 * app-name messages, and an account avatar or vertical account pager on the left that opens an
 * account menu. It also has per-tab action buttons on the right and an optional search entry row
 * beneath. HomeTopBar works out the displayed title and colors, then passes callbacks down to
 * NavigationIcon, which builds one AccountIcon per account, and to RoomListMenuItems or
 * SpacesMenuItems depending on the selected tab. Whether the app name is shown is state shared by
 * two LaunchedEffects: one reveals it three seconds after each title change, and the other hides
 * it while offline, updating or syncing. Two private extensions on SetkaServerRecoverySyncState
 * decide whether a sync state takes over the header and which string it shows, and preview
 * functions render several tab, filter and account-count combinations.
 */
package io.element.android.features.home.impl.components

import androidx.compose.animation.Crossfade
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.DarkMode
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.outlined.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import io.element.android.compound.theme.ElementTheme
import io.element.android.compound.tokens.generated.CompoundIcons
import io.element.android.features.home.impl.HomeNavigationBarItem
import io.element.android.features.home.impl.HomeStatusEmojiState
import io.element.android.features.home.impl.R
import io.element.android.features.home.impl.filters.RoomListFiltersState
import io.element.android.features.home.impl.filters.aRoomListFiltersState
import io.element.android.features.home.impl.spacefilters.SpaceFiltersEvent
import io.element.android.features.home.impl.spacefilters.SpaceFiltersSelectedStateProvider
import io.element.android.features.home.impl.spacefilters.SpaceFiltersState
import io.element.android.features.home.impl.spacefilters.SpaceFiltersStateProvider
import io.element.android.libraries.designsystem.atomic.atoms.RedIndicatorAtom
import io.element.android.libraries.designsystem.components.TopAppBarScrollBehaviorLayout
import io.element.android.libraries.designsystem.components.avatar.Avatar
import io.element.android.libraries.designsystem.components.avatar.AvatarSize
import io.element.android.libraries.designsystem.components.avatar.AvatarType
import io.element.android.libraries.designsystem.preview.ElementPreview
import io.element.android.libraries.designsystem.preview.PreviewsDayNight
import io.element.android.libraries.designsystem.theme.LocalSetkaCustomization
import io.element.android.libraries.designsystem.theme.parseSetkaColorOrNull
import io.element.android.libraries.designsystem.theme.aliasScreenTitle
import io.element.android.libraries.designsystem.theme.components.DropdownMenu
import io.element.android.libraries.designsystem.theme.components.DropdownMenuItem
import io.element.android.libraries.designsystem.theme.components.Icon
import io.element.android.libraries.designsystem.theme.components.IconButton
import io.element.android.libraries.designsystem.theme.components.Surface
import io.element.android.libraries.designsystem.theme.components.Text
import io.element.android.libraries.designsystem.theme.components.TopAppBar
import io.element.android.libraries.matrix.api.core.UserId
import io.element.android.libraries.matrix.api.setka.SetkaServerRecoverySyncState
import io.element.android.libraries.matrix.api.user.MatrixUser
import io.element.android.libraries.matrix.ui.model.getAvatarData
import io.element.android.libraries.setkalite.api.SetkaLiteState
import io.element.android.libraries.setkalite.api.activeCount
import io.element.android.libraries.testtags.TestTags
import io.element.android.libraries.testtags.testTag
import io.element.android.libraries.ui.strings.CommonStrings
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.delay

/**
 * Entry point for the bar. All state arrives as parameters and every user action leaves through a
 * callback; the only state kept here is whether to show the app name. Title precedence is offline,
 * then syncing, then a recovery-sync header on Chats, then the Setka lite sync percentage, then
 * the app name, then the tab or space title.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Suppress("LongParameterList")
@Composable
fun HomeTopBar(
    selectedNavigationItem: HomeNavigationBarItem,
    currentUserAndNeighbors: ImmutableList<MatrixUser>,
    showAvatarIndicator: Boolean,
    areSearchResultsDisplayed: Boolean,
    onToggleSearch: () -> Unit,
    onMenuActionClick: (RoomListMenuAction) -> Unit,
    onOpenMyProfile: () -> Unit,
    onOpenSetkaPlus: () -> Unit,
    onOpenContacts: () -> Unit = {},
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit,
    onAccountSwitch: (UserId) -> Unit,
    onCreateSpace: () -> Unit,
    statusEmojiState: HomeStatusEmojiState,
    onOpenStatusEmojiPicker: () -> Unit,
    onCloseStatusEmojiPicker: () -> Unit,
    onSelectStatusEmoji: (String?) -> Unit,
    scrollBehavior: TopAppBarScrollBehavior,
    canCreateSpaces: Boolean,
    canReportBug: Boolean,
    displayFilters: Boolean,
    filtersState: RoomListFiltersState,
    spaceFiltersState: SpaceFiltersState,
    hasNetworkConnection: Boolean = true,
    isUpdating: Boolean = false,
    setkaSyncState: SetkaServerRecoverySyncState? = null,
    setkaLiteState: SetkaLiteState = SetkaLiteState(),
    onOpenTransferQueue: () -> Unit = {},
    onToggleSetkaLite: () -> Unit = {},
    onToggleQuickTheme: () -> Unit = {},
    searchEntryBackgroundColor: Color = ElementTheme.colors.bgCanvasDefault,
    modifier: Modifier = Modifier
) {
    // The customization supplies optional hex colors and an animation switch, and is read from the
    // composition local, so a new customization value recomposes the bar.
    val customization = LocalSetkaCustomization.current
    // parseSetkaColorOrNull yields null when it cannot produce a color, so an unset or unparsable
    // hex falls back to the theme's default canvas color; the content color below falls back to
    // the primary text color the same way.
    val topBarBackgroundColor = parseSetkaColorOrNull(customization.topBarBackgroundColorHex)
        ?: ElementTheme.colors.bgCanvasDefault
    val topBarContentColor = parseSetkaColorOrNull(customization.topBarTextColorHex)
        ?: ElementTheme.colors.textPrimary
    // When this is false the title is a plain Text and title changes swap instantly instead of
    // crossfading.
    val enableAnimations = customization.enableChatAnimations
    // The base title is the tab label, except on Chats with a space selected, where the selected
    // space's display name replaces it. The when lists every HomeNavigationBarItem value without
    // an else, so a new tab has to be handled here.
    val title = when (selectedNavigationItem) {
        HomeNavigationBarItem.Chats -> {
            when (spaceFiltersState) {
                is SpaceFiltersState.Selected -> {
                    spaceFiltersState.selectedFilter.spaceRoom.displayName
                }
                else -> stringResource(selectedNavigationItem.labelRes)
            }
        }
        HomeNavigationBarItem.Spaces -> stringResource(selectedNavigationItem.labelRes)
        HomeNavigationBarItem.Contacts -> stringResource(selectedNavigationItem.labelRes)
        HomeNavigationBarItem.Channels -> stringResource(selectedNavigationItem.labelRes)
    }
    // Keyed on title, so every title change recreates this state as false and the new title is
    // shown first. Example: switching from Chats to Spaces shows the Spaces label at once, then
    // the app name three seconds later.
    var showAppName by remember(title) { mutableStateOf(false) }
    // Restarts on each title change and cancels the pending delay of the previous title, so only
    // the latest title's timer can set showAppName to true.
    LaunchedEffect(title) {
        showAppName = false
        delay(3_000)
        showAppName = true
    }
    // Forces the app name off while offline, updating, in a header-visible recovery sync state or
    // during an active lite sync. It never sets the flag back to true; only the title effect does
    // that, so after such a period the app name stays hidden until the title next changes.
    LaunchedEffect(hasNetworkConnection, isUpdating, setkaSyncState, setkaLiteState.syncProgress.isActive) {
        if (!hasNetworkConnection || isUpdating) {
            showAppName = false
        } else if (setkaSyncState?.showsInHeader() == true || setkaLiteState.syncProgress.isActive) {
            showAppName = false
        }
    }
    // Null unless the recovery sync state has a header string; headerTitleRes returns a resource
    // only for the states that showsInHeader reports as true.
    val setkaHeaderTitle = setkaSyncState?.headerTitleRes()?.let { stringResource(it) }
    // All four conditions must hold. Example: lite mode enabled at 40 percent progress on Chats
    // with no space selected gives the formatted syncing string with 40, while the same progress
    // on Spaces, or with a space selected, gives null.
    val setkaLiteSyncTitle = if (
        setkaLiteState.isEnabled &&
        setkaLiteState.syncProgress.isActive &&
        selectedNavigationItem == HomeNavigationBarItem.Chats &&
        spaceFiltersState !is SpaceFiltersState.Selected
    ) {
        stringResource(R.string.screen_home_setka_lite_syncing, setkaLiteState.syncProgress.percent)
    } else {
        null
    }
    // The first matching branch wins. Example: offline during an active lite sync shows the
    // offline string because that check comes first; online in the Checking recovery state on
    // Chats shows the checking string even when showAppName is true.
    val shownTitle = when {
        !hasNetworkConnection -> stringResource(CommonStrings.common_offline)
        isUpdating -> stringResource(CommonStrings.common_syncing)
        setkaHeaderTitle != null && selectedNavigationItem == HomeNavigationBarItem.Chats -> setkaHeaderTitle
        setkaLiteSyncTitle != null -> setkaLiteSyncTitle
        // A hard-coded app name, shown once the three-second delay has passed and nothing of
        // higher precedence applies.
        showAppName -> "Сетка Matrix"
        else -> title
    }
    // Stacks the app bar above the optional search entry row, aligned to the top start.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Status bar padding comes from the modifier and the window insets below are zero at top
        // and bottom, so the status bar height is added only once; the 4 dp left inset moves the
        // navigation icon in from the edge. The container uses 0.92 alpha at rest and 0.96 when
        // scrolled, both from the same customized background.
        TopAppBar(
            title = {
                if (enableAnimations) {
                    // Crossfade animates between successive shownTitle values; the label only
                    // names the animation for tooling.
                    Crossfade(
                        targetState = shownTitle,
                        label = "homeTopBarTitle",
                    ) { currentTitle ->
                        Text(
                            modifier = Modifier.semantics { heading() },
                            text = currentTitle,
                            style = ElementTheme.typography.aliasScreenTitle,
                        )
                    }
                } else {
                    Text(
                        modifier = Modifier.semantics { heading() },
                        text = shownTitle,
                        style = ElementTheme.typography.aliasScreenTitle,
                    )
                }
            },
            modifier = Modifier.statusBarsPadding(),
            navigationIcon = {
                NavigationIcon(
                    currentUserAndNeighbors = currentUserAndNeighbors,
                    showAvatarIndicator = showAvatarIndicator,
                    onAccountSwitch = onAccountSwitch,
                    onOpenMyProfile = onOpenMyProfile,
                    onOpenSetkaPlus = onOpenSetkaPlus,
                    onOpenContacts = onOpenContacts,
                    onOpenSettings = onOpenSettings,
                    onLogout = onLogout,
                    setkaLiteState = setkaLiteState,
                    onToggleSetkaLite = onToggleSetkaLite,
                    onToggleQuickTheme = onToggleQuickTheme,
                )
            },
            actions = {
                when (selectedNavigationItem) {
                    // Chats is the only tab with the transfer queue, status emoji and search
                    // actions.
                    HomeNavigationBarItem.Chats -> {
                        RoomListMenuItems(
                            onToggleSearch = onToggleSearch,
                            setkaLiteState = setkaLiteState,
                            onOpenTransferQueue = onOpenTransferQueue,
                            statusEmojiState = statusEmojiState,
                            onOpenStatusEmojiPicker = onOpenStatusEmojiPicker,
                            onCloseStatusEmojiPicker = onCloseStatusEmojiPicker,
                            onSelectStatusEmoji = onSelectStatusEmoji,
                            onMenuActionClick = onMenuActionClick,
                            canReportBug = canReportBug,
                        )
                    }
                    // Spaces shows at most a single create-space button, depending on
                    // canCreateSpaces.
                    HomeNavigationBarItem.Spaces -> {
                        SpacesMenuItems(
                            canCreateSpaces = canCreateSpaces,
                            onCreateSpace = onCreateSpace
                        )
                    }
                    HomeNavigationBarItem.Contacts -> {}
                    HomeNavigationBarItem.Channels -> {}
                }
            },
            windowInsets = WindowInsets(
                top = 0.dp,
                bottom = 0.dp,
                left = 4.dp,
                right = 0.dp,
            ),
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = topBarBackgroundColor.copy(alpha = 0.92f),
                scrolledContainerColor = topBarBackgroundColor.copy(alpha = 0.96f),
                navigationIconContentColor = topBarContentColor,
                titleContentColor = topBarContentColor,
                actionIconContentColor = topBarContentColor,
            ),
        )
        // The search entry row appears only when displayFilters is true. It is placed inside
        // TopAppBarScrollBehaviorLayout, which gets the caller's scrollBehavior and the search
        // entry background as its container color.
        if (displayFilters) {
            TopAppBarScrollBehaviorLayout(
                scrollBehavior = scrollBehavior,
                containerColor = searchEntryBackgroundColor,
            ) {
                // Tapping the row calls the same onToggleSearch callback as the search icon. Its
                // fill is the search entry background at 0.92 alpha, the same alpha the bar uses
                // at rest.
                SearchEntryRow(
                    onClick = onToggleSearch,
                    containerColor = searchEntryBackgroundColor.copy(alpha = 0.92f),
                    modifier = Modifier
                        .padding(horizontal = 16.dp, vertical = 6.dp)
                        .fillMaxWidth(),
                )
            }
        }
    }
}

/**
 * A pill-shaped clickable surface; the 99 dp corner radius is larger than half the row's height,
 * so both ends render fully rounded. clickable is chained after the caller's padding, so the
 * padded margin is outside the tap area.
 */
@Composable
private fun SearchEntryRow(
    onClick: () -> Unit,
    containerColor: Color,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.clickable(onClick = onClick),
        shape = RoundedCornerShape(99.dp),
        color = containerColor,
        border = BorderStroke(1.dp, ElementTheme.colors.borderInteractiveSecondary),
    ) {
    }
}

/**
 * Emits the Chats action icons straight into the TopAppBar actions row, so the order here is the
 * on-screen order: optional transfer queue button, status emoji button, then search.
 */
@Composable
private fun RoomListMenuItems(
    onToggleSearch: () -> Unit,
    setkaLiteState: SetkaLiteState,
    onOpenTransferQueue: () -> Unit,
    statusEmojiState: HomeStatusEmojiState,
    onOpenStatusEmojiPicker: () -> Unit,
    onCloseStatusEmojiPicker: () -> Unit,
    onSelectStatusEmoji: (String?) -> Unit,
    onMenuActionClick: (RoomListMenuAction) -> Unit,
    canReportBug: Boolean,
) {
    // The download button exists only when lite mode is available. Its red dot appears when
    // activeCount reports at least one active transfer and sits 10 dp in from the top-end corner
    // of the Box, over the icon.
    if (setkaLiteState.isAvailable) {
        Box {
            IconButton(onClick = onOpenTransferQueue) {
                Icon(Icons.Default.Download, contentDescription = "Очередь скачиваний")
            }
            if (setkaLiteState.transferQueue.activeCount() > 0) {
                RedIndicatorAtom(
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(top = 10.dp, end = 10.dp)
                )
            }
        }
    }
    // The status emoji picker is driven by the caller through the passed state and the open,
    // dismiss and select callbacks.
    HomeStatusEmojiButton(
        state = statusEmojiState,
        onOpenPicker = onOpenStatusEmojiPicker,
        onDismissPicker = onCloseStatusEmojiPicker,
        onSelectEmoji = onSelectStatusEmoji,
    )
    IconButton(onClick = onToggleSearch) {
        Icon(
            imageVector = Icons.Outlined.Search,
            contentDescription = "Искать",
        )
    }
}

/**
 * Renders nothing when the user cannot create spaces, which leaves the Spaces action area empty.
 */
@Composable
private fun SpacesMenuItems(
    canCreateSpaces: Boolean,
    onCreateSpace: () -> Unit,
) {
    if (canCreateSpaces) {
        IconButton(onClick = onCreateSpace) {
            Icon(
                imageVector = CompoundIcons.Plus(),
                contentDescription = stringResource(id = CommonStrings.action_create_space)
            )
        }
    }
}

/**
 * Toggles space filtering. In the Unselected state a tap asks to show the filters, in the Selected
 * state it clears the selection, and in the Disabled state nothing is drawn. A selected filter is
 * highlighted with the primary action container color and the on-solid icon color.
 */
@Composable
private fun SpaceFilterButton(
    spaceFiltersState: SpaceFiltersState,
) {
    if (spaceFiltersState == SpaceFiltersState.Disabled) return
    val isSelected = spaceFiltersState is SpaceFiltersState.Selected
    // The else branch covers any state without an event; Disabled never reaches it because of the
    // early return above.
    val onClick = {
        when (spaceFiltersState) {
            is SpaceFiltersState.Unselected -> {
                spaceFiltersState.eventSink(SpaceFiltersEvent.Unselected.ShowFilters)
            }
            is SpaceFiltersState.Selected -> {
                spaceFiltersState.eventSink(SpaceFiltersEvent.Selected.ClearSelection)
            }
            else -> Unit
        }
    }
    val colors = if (isSelected) {
        IconButtonDefaults.iconButtonColors(
            containerColor = ElementTheme.colors.bgActionPrimaryRest,
            contentColor = ElementTheme.colors.iconOnSolidPrimary,
        )
    } else {
        IconButtonDefaults.iconButtonColors()
    }
    IconButton(
        onClick = onClick,
        colors = colors,
    ) {
        Icon(
            imageVector = CompoundIcons.Compose(),
            contentDescription = stringResource(id = CommonStrings.action_create_space)
        )
    }
}

/**
 * With exactly one account the avatar is shown directly. Otherwise a vertical pager one avatar
 * high lets the user swipe between accounts. The current account sits at index 1, which is the
 * initial page and the only page that gets the indicator, the test tag and live callbacks.
 */
@OptIn(ExperimentalFoundationApi::class, ExperimentalMaterial3Api::class)
@Suppress("LambdaParameterInComposable")
@Composable
private fun NavigationIcon(
    currentUserAndNeighbors: ImmutableList<MatrixUser>,
    showAvatarIndicator: Boolean,
    onAccountSwitch: (UserId) -> Unit,
    onOpenMyProfile: () -> Unit,
    onOpenSetkaPlus: () -> Unit,
    onOpenContacts: () -> Unit,
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit,
    setkaLiteState: SetkaLiteState,
    onToggleSetkaLite: () -> Unit,
    onToggleQuickTheme: () -> Unit,
) {
    // A single entry means there are no neighbors, so no pager and no account-switch reporting is
    // set up.
    if (currentUserAndNeighbors.size == 1) {
        AccountIcon(
            matrixUser = currentUserAndNeighbors.single(),
            isCurrentAccount = true,
            showAvatarIndicator = showAvatarIndicator,
            onOpenMyProfile = onOpenMyProfile,
            onOpenSetkaPlus = onOpenSetkaPlus,
            onOpenContacts = onOpenContacts,
            onOpenSettings = onOpenSettings,
            onLogout = onLogout,
            setkaLiteState = setkaLiteState,
            onToggleSetkaLite = onToggleSetkaLite,
            onToggleQuickTheme = onToggleQuickTheme,
        )
    } else {
        // pageCount is a lambda, so the pager reads the list size on demand; initialPage 1 starts
        // on the current account.
        val pagerState = rememberPagerState(
            initialPage = 1,
            pageCount = { currentUserAndNeighbors.size },
        )
        // rememberUpdatedState lets the long-lived effect below call the newest onAccountSwitch
        // without restarting when the caller passes a new lambda.
        val latestOnAccountSwitch by rememberUpdatedState(onAccountSwitch)
        // Keyed on pagerState, so the collector lives as long as the pager. snapshotFlow emits the
        // current settled page first and then each change, so it reports the current account once
        // at start and again each time a swipe comes to rest; pages crossed during a fling are not
        // reported.
        LaunchedEffect(pagerState) {
            snapshotFlow { pagerState.settledPage }.collect {
                val user = currentUserAndNeighbors[it]
                latestOnAccountSwitch(user.userId)
            }
        }

        // At 48 dp the pager fits one avatar button, so only one account is visible at a time.
        VerticalPager(
            state = pagerState,
            modifier = Modifier
                .height(48.dp),
        ) { page ->
            val user = currentUserAndNeighbors[page]
            // Neighbor pages get no-op callbacks and a default SetkaLiteState, so their menu still
            // opens but its items do nothing. The two toggle callbacks are wrapped in lambdas that
            // check the page instead.
            AccountIcon(
                matrixUser = user,
                isCurrentAccount = page == 1,
                showAvatarIndicator = page == 1 && showAvatarIndicator,
                onOpenMyProfile = if (page == 1) onOpenMyProfile else ({}),
                onOpenSetkaPlus = if (page == 1) onOpenSetkaPlus else ({}),
                onOpenContacts = if (page == 1) onOpenContacts else ({}),
                onOpenSettings = if (page == 1) onOpenSettings else ({}),
                onLogout = if (page == 1) onLogout else ({}),
                setkaLiteState = if (page == 1) setkaLiteState else SetkaLiteState(),
                onToggleSetkaLite = { if (page == 1) onToggleSetkaLite() },
                onToggleQuickTheme = { if (page == 1) onToggleQuickTheme() },
            )
        }
    }
}

/**
 * An avatar button that opens an account dropdown. The menu's open state is local to each icon, so
 * every pager page keeps its own. Only the current account gets the settings test tag, a content
 * description and the lite-mode toggle.
 */
@Suppress("LambdaParameterInComposable")
@Composable
private fun AccountIcon(
    matrixUser: MatrixUser,
    isCurrentAccount: Boolean,
    showAvatarIndicator: Boolean,
    onOpenMyProfile: () -> Unit,
    onOpenSetkaPlus: () -> Unit,
    onOpenContacts: () -> Unit,
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit,
    setkaLiteState: SetkaLiteState,
    onToggleSetkaLite: () -> Unit,
    onToggleQuickTheme: () -> Unit,
    modifier: Modifier = Modifier,
) {
    var showMenu by remember { mutableStateOf(false) }
    val maybeTestTaggedModifier = if (isCurrentAccount) {
        modifier.testTag(TestTags.homeScreenSettings)
    } else {
        modifier
    }

    IconButton(
        onClick = { showMenu = true },
        modifier = maybeTestTaggedModifier,
    ) {
        Box {
            // Keyed on matrixUser, so the avatar data for the top-bar size is recomputed only when
            // a different user value arrives.
            val avatarData by remember(matrixUser) {
                derivedStateOf {
                    matrixUser.getAvatarData(size = AvatarSize.CurrentUserTopBar)
                }
            }
            Avatar(
                avatarData = avatarData,
                avatarType = AvatarType.User,
                contentDescription = if (isCurrentAccount) {
                    stringResource(CommonStrings.common_settings)
                } else {
                    null
                },
            )

            // The red indicator overlays the avatar's top-end corner inside the Box.
            if (showAvatarIndicator) {
                RedIndicatorAtom(
                    modifier = Modifier.align(Alignment.TopEnd),
                )
            }
        }
    }

    // Each item sets showMenu to false before calling its callback, so the menu does not stay open
    // after the chosen action.
    DropdownMenu(
        expanded = showMenu,
        onDismissRequest = { showMenu = false },
    ) {
        DropdownMenuItem(
            text = { Text(text = "Мой профиль") },
            onClick = {
                showMenu = false
                onOpenMyProfile()
            },
            leadingIcon = { Icon(imageVector = Icons.Default.Person, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text(text = "Контакты") },
            onClick = {
                showMenu = false
                onOpenContacts()
            },
            leadingIcon = { Icon(imageVector = Icons.Default.Contacts, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.screen_home_menu_setka_plus_settings)) },
            onClick = {
                showMenu = false
                onOpenSetkaPlus()
            },
            leadingIcon = { Icon(imageVector = Icons.Default.Star, contentDescription = null) },
        )
        // The lite toggle appears only for the current account when lite mode is available. Its
        // label follows the current state: the on string when enabled, the off string otherwise.
        if (isCurrentAccount && setkaLiteState.isAvailable) {
            DropdownMenuItem(
                text = {
                    Text(
                        text = stringResource(
                            if (setkaLiteState.isEnabled) {
                                R.string.screen_home_menu_setka_lite_on
                            } else {
                                R.string.screen_home_menu_setka_lite_off
                            }
                        )
                    )
                },
                onClick = {
                    showMenu = false
                    onToggleSetkaLite()
                },
                leadingIcon = { Icon(imageVector = Icons.Default.Sync, contentDescription = null) },
            )
        }
        DropdownMenuItem(
            text = { Text(text = "Сменить тему") },
            onClick = {
                showMenu = false
                onToggleQuickTheme()
            },
            leadingIcon = { Icon(imageVector = Icons.Default.DarkMode, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text(text = stringResource(R.string.screen_home_menu_settings)) },
            onClick = {
                showMenu = false
                onOpenSettings()
            },
            leadingIcon = { Icon(imageVector = Icons.Default.Settings, contentDescription = null) },
        )
        DropdownMenuItem(
            text = { Text(text = "Выйти") },
            onClick = {
                showMenu = false
                onLogout()
            },
            leadingIcon = { Icon(imageVector = Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null) },
        )
    }
}

/**
 * Decides whether a recovery sync state takes over the Chats header and hides the app name. The
 * when lists every state without an else, so a new state has to be classified here. It matches
 * headerTitleRes: the four states that return true are exactly the ones with a title resource.
 */
private fun SetkaServerRecoverySyncState.showsInHeader(): Boolean {
    return when (this) {
        SetkaServerRecoverySyncState.Checking,
        SetkaServerRecoverySyncState.Uploading,
        SetkaServerRecoverySyncState.ServerBackupMissing,
        SetkaServerRecoverySyncState.Error -> true
        SetkaServerRecoverySyncState.Synced,
        SetkaServerRecoverySyncState.Unknown,
        SetkaServerRecoverySyncState.LoginNotVerified -> false
    }
}

/**
 * Maps each header-visible state to its title string. Synced, Unknown and LoginNotVerified return
 * null, so HomeTopBar falls back to its other title sources.
 */
private fun SetkaServerRecoverySyncState.headerTitleRes(): Int? = when (this) {
    SetkaServerRecoverySyncState.Checking -> R.string.home_setka_sync_checking
    SetkaServerRecoverySyncState.Uploading -> R.string.home_setka_sync_uploading
    SetkaServerRecoverySyncState.ServerBackupMissing -> R.string.home_setka_sync_backup_missing
    SetkaServerRecoverySyncState.Error -> R.string.home_setka_sync_error
    SetkaServerRecoverySyncState.Synced,
    SetkaServerRecoverySyncState.Unknown,
    SetkaServerRecoverySyncState.LoginNotVerified -> null
}

/**
 * Preview of the Chats tab with three accounts, which uses the vertical pager, and the first state
 * from SpaceFiltersStateProvider.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewsDayNight
@Composable
internal fun HomeTopBarPreview() = ElementPreview {
    HomeTopBar(
        modifier = Modifier,
        selectedNavigationItem = HomeNavigationBarItem.Chats,
        currentUserAndNeighbors = persistentListOf(
            A_USER,
            A_USER_2,
            A_USER_3,
        ),
        areSearchResultsDisplayed = false,
        showAvatarIndicator = false,
        onToggleSearch = {},
        onOpenMyProfile = {},
        onOpenSetkaPlus = {},
        onOpenSettings = {},
        onMenuActionClick = {},
        onLogout = {},
        onAccountSwitch = {},
        onCreateSpace = {},
        statusEmojiState = HomeStatusEmojiState(),
        onOpenStatusEmojiPicker = {},
        onCloseStatusEmojiPicker = {},
        onSelectStatusEmoji = {},
        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
        canCreateSpaces = false,
        canReportBug = true,
        displayFilters = false,
        filtersState = aRoomListFiltersState(),
        spaceFiltersState = SpaceFiltersStateProvider().values.first(),
    )
}

/**
 * The same setup as the default preview but with a selected space filter, so the Chats title comes
 * from the selected space's display name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewsDayNight
@Composable
internal fun HomeTopBarSpaceFiltersSelectedPreview() = ElementPreview {
    HomeTopBar(
        modifier = Modifier,
        selectedNavigationItem = HomeNavigationBarItem.Chats,
        currentUserAndNeighbors = persistentListOf(
            A_USER,
            A_USER_2,
            A_USER_3,
        ),
        areSearchResultsDisplayed = false,
        showAvatarIndicator = false,
        onToggleSearch = {},
        onOpenMyProfile = {},
        onOpenSetkaPlus = {},
        onOpenSettings = {},
        onMenuActionClick = {},
        onLogout = {},
        onAccountSwitch = {},
        onCreateSpace = {},
        statusEmojiState = HomeStatusEmojiState(),
        onOpenStatusEmojiPicker = {},
        onCloseStatusEmojiPicker = {},
        onSelectStatusEmoji = {},
        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
        canCreateSpaces = true,
        canReportBug = true,
        displayFilters = false,
        filtersState = aRoomListFiltersState(),
        spaceFiltersState = SpaceFiltersSelectedStateProvider().values.first(),
    )
}

/**
 * Preview of the Spaces tab with space creation allowed, so the create-space action is shown.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewsDayNight
@Composable
internal fun HomeTopBarSpacesPreview() = ElementPreview {
    HomeTopBar(
        modifier = Modifier,
        selectedNavigationItem = HomeNavigationBarItem.Spaces,
        currentUserAndNeighbors = persistentListOf(
            A_USER,
            A_USER_2,
            A_USER_3,
        ),
        areSearchResultsDisplayed = false,
        showAvatarIndicator = false,
        onToggleSearch = {},
        onOpenMyProfile = {},
        onOpenSetkaPlus = {},
        onOpenSettings = {},
        onMenuActionClick = {},
        onLogout = {},
        onAccountSwitch = {},
        onCreateSpace = {},
        statusEmojiState = HomeStatusEmojiState(),
        onOpenStatusEmojiPicker = {},
        onCloseStatusEmojiPicker = {},
        onSelectStatusEmoji = {},
        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
        canCreateSpaces = true,
        canReportBug = false,
        displayFilters = false,
        filtersState = aRoomListFiltersState(),
        spaceFiltersState = SpaceFiltersStateProvider().values.first(),
    )
}

/**
 * Single-account preview with the avatar indicator on, which takes the branch that skips the
 * pager.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewsDayNight
@Composable
internal fun HomeTopBarWithIndicatorPreview() = ElementPreview {
    HomeTopBar(
        modifier = Modifier,
        selectedNavigationItem = HomeNavigationBarItem.Chats,
        currentUserAndNeighbors = persistentListOf(
            A_USER,
        ),
        areSearchResultsDisplayed = false,
        showAvatarIndicator = true,
        onToggleSearch = {},
        onOpenMyProfile = {},
        onOpenSetkaPlus = {},
        onOpenSettings = {},
        onMenuActionClick = {},
        onLogout = {},
        onAccountSwitch = {},
        onCreateSpace = {},
        statusEmojiState = HomeStatusEmojiState(),
        onOpenStatusEmojiPicker = {},
        onCloseStatusEmojiPicker = {},
        onSelectStatusEmoji = {},
        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
        canCreateSpaces = false,
        canReportBug = false,
        displayFilters = false,
        filtersState = aRoomListFiltersState(),
        spaceFiltersState = SpaceFiltersStateProvider().values.first(),
    )
}

/**
 * Multi-account preview with bug reporting off; with three accounts the pager starts on the second
 * entry as the current account.
 */
@OptIn(ExperimentalMaterial3Api::class)
@PreviewsDayNight
@Composable
internal fun HomeTopBarMultiAccountPreview() = ElementPreview {
    HomeTopBar(
        modifier = Modifier,
        selectedNavigationItem = HomeNavigationBarItem.Chats,
        currentUserAndNeighbors = persistentListOf(
            A_USER,
            A_USER_2,
            A_USER_3,
        ),
        areSearchResultsDisplayed = false,
        showAvatarIndicator = false,
        onToggleSearch = {},
        onOpenMyProfile = {},
        onOpenSetkaPlus = {},
        onOpenSettings = {},
        onMenuActionClick = {},
        onLogout = {},
        onAccountSwitch = {},
        onCreateSpace = {},
        statusEmojiState = HomeStatusEmojiState(),
        onOpenStatusEmojiPicker = {},
        onCloseStatusEmojiPicker = {},
        onSelectStatusEmoji = {},
        scrollBehavior = TopAppBarDefaults.pinnedScrollBehavior(),
        canCreateSpaces = false,
        canReportBug = false,
        displayFilters = false,
        filtersState = aRoomListFiltersState(),
        spaceFiltersState = SpaceFiltersStateProvider().values.first(),
    )
}
