/*
 * Hosts the signed-in main area. It switches among Discover, Chat, Settings and MyPulses content
 * for the navigator's current tab and destination, sliding pushes within a tab and swapping tabs
 * instantly. Per-tab UI state (dialogs, filter sync, sheets, search) is held through the
 * navigator's rememberTabState or rememberSaveable. Each destination's saveable state lives in a
 * SaveableStateHolder that is pruned when the navigator reports a removed destination. Screen
 * callbacks write back into this hoisted state or call navigator methods, so the Discover dialog
 * host and the new-chat sheet, drawn outside the screens, read what the screens set. The profile
 * view model is captured from ProfileScreen and then receives events from other tabs; until it is
 * captured, those events are dropped.
 */
package com.app.pulsing.navigation

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.app.pulsing.BuildConfig
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageReader
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.designsystem.navigation.PulsingHomeTopNavigationBar
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.core.designsystem.navigation.pulsingHorizontalPushTransition
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository

/**
 * Renders the authenticated tab content for the navigator's current tab and destination and draws
 * the new-chat sheet on top. The caller supplies copy, repositories, stores and counts, and
 * receives tab selections, logout and language changes through the callbacks.
 */
@Composable
@Suppress("LongMethod", "LongParameterList")
private fun AuthenticatedTabs(
    selectedTab: MainTab,
    tabCopy: AuthenticatedTabCopy,
    navigator: MainTabNavigator,
    settingsCopy: SettingsCopy,
    chatCopy: ChatCopy,
    profileCopy: ProfileCopy,
    helpNavigationCopy: MainNavigationCopy,
    currentLanguage: AppLanguage,
    refreshCounts: () -> Unit,
    incomingRequestCount: Int?,
    pendingVerificationStatus: String?,
    subscriptionAccess: SubscriptionAccess,
    condenseEventFields: Boolean,
    onSelectTab: (MainTab) -> Unit,
    onLogout: () -> Unit,
    onSelectLanguage: (AppLanguage) -> Unit,
    showUpgradePrompt: Boolean,
    unreadChatUpdateKey: Long,
    chatRealtimeController: ChatRealtimeController,
    pulseFeedRepository: PulseFeedRepository,
    chatRepository: ChatRepository,
    connectionsRepository: ConnectionsRepository,
    discoveryRepository: DiscoveryRepository,
    profileRepository: ProfileRepository,
    locationSettingsStore: LocationSettingsStore,
    actionStateStore: AuthenticatedActionStateStore,
    profileImageReader: ProfileImageReader,
    modifier: Modifier = Modifier,
) {
    // The tab shown comes from the navigator. currentDestination may be null at a tab root; it
    // feeds the Discover help entry id, the Chat button check and the AnimatedContent target.
    val currentTab = navigator.selectedTab
    val tabBackStack = navigator.currentTabStack()
    val currentDestination = navigator.currentDestination()
    // Keyed on currentTab, so rememberSaveable resets the query to an empty string whenever the
    // tab changes. It is both the query passed to ChatListScreen and the value written by its
    // search visibility callback.
    var roomSearchQuery by rememberSaveable(currentTab) { mutableStateOf("") }
    val roomSearchSubmitKeys by navigator.rememberTabState<Set<String>>(MainTab.Chat) { emptySet() }
    // Held through the navigator's rememberTabState for MainTab.Chat rather than plain remember,
    // like the other rememberTabState values below; only the search visibility callback writes it.
    var isRoomSearchActive by navigator.rememberTabState(MainTab.Chat) { false }
    var isRefreshing by remember { mutableStateOf(false) }
    // These Discover values form the dialog pipeline: GoalDiscoveryScreen reports dialog state,
    // filter request, filter sync and dismiss action through its callbacks, and
    // BottomNavDialogHost reads them. The trigger id counts filter requests made from the host.
    var discoveryDialogState by navigator.rememberTabState<DiscoveryDialogState?>(MainTab.Discover) { null }
    var discoveryFilterRequest by navigator.rememberTabState<DiscoveryFilterRequest?>(MainTab.Discover) { null }
    var discoveryFilterSync by navigator.rememberTabState<DiscoveryFilterSync?>(MainTab.Discover) { null }
    var discoveryDismissAction by navigator.rememberTabState<(() -> Unit)?>(MainTab.Discover) { null }
    var discoveryFilterTriggerId by navigator.rememberTabState(MainTab.Discover) { 0L }
    // Also keyed on currentTab, so an open help dialog is reset to hidden on any tab change; the
    // Chat and MyPulses help buttons set it.
    var helpDialogVisible by rememberSaveable(currentTab) { mutableStateOf(false) }
    // Seeded with the incoming key so the first composition does not count as an update; the
    // LaunchedEffect below compares against it.
    var chatUnreadProfileRefreshUpdateKey by remember {
        mutableStateOf(unreadChatUpdateKey)
    }
    // Null until ProfileScreen reports its view model or the spotlight callback hands one over.
    // Every event sent through it uses a safe call, so Settings location changes, the status
    // editor toggle and unread reloads do nothing before then.
    var profileViewModel by remember {
        mutableStateOf<com.app.pulsing.feature.profile.presentation.ProfileViewModel?>(
            null,
        )
    }
    // Set by the Chat floating button and cleared by the sheet callbacks that close it. The sheet
    // is drawn only while this is true and Chat is the current tab.
    var chatSheetVisible by navigator.rememberTabState(MainTab.Chat) { false }
    var homeSheetVisible by navigator.rememberTabState(MainTab.Discover) { false }
    var profileSheetVisible by navigator.rememberTabState(MainTab.MyPulses) { false }
    // List states live here, outside AnimatedContent, so each tab's scroll position is kept while
    // its content leaves composition on a tab switch.
    val homeListState = rememberLazyListState()
    val chatListState = rememberLazyListState()
    val profileListState = rememberLazyListState()
    // Saves rememberSaveable state per destination key, so returning to a destination restores its
    // inner state; entries are discarded only by the removal listener below.
    val tabSaveableStateHolder = rememberSaveableStateHolder()
    // Subscribes to destination removals while this navigator is in use and drops each removed
    // destination's saved state. onDispose calls the function the subscription returned, and a new
    // navigator subscribes afresh.
    androidx.compose.runtime.DisposableEffect(navigator) {
        val subscription = navigator.observeDestinationRemovals { destination ->
            tabSaveableStateHolder.removeState(destination.saveableStateKey())
        }
        onDispose { subscription() }
    }
    // Restarts whenever unreadChatUpdateKey changes. Example: with stored key 5, a new key of 6
    // stores 6 and sends a silent LoadProfile, while a new key of 0 or a repeat of 5 returns
    // early.
    LaunchedEffect(unreadChatUpdateKey) {
        if (unreadChatUpdateKey <= 0L || chatUnreadProfileRefreshUpdateKey == unreadChatUpdateKey) return@LaunchedEffect
        chatUnreadProfileRefreshUpdateKey = unreadChatUpdateKey
        profileViewModel?.onEvent(ProfileEvent.LoadProfile(silent = true))
    }
    // Opening the subscription screen is gated on showUpgradePrompt. The top-bar upgrade button
    // calls navigator.openSubscription directly and relies on its own visibility check instead.
    val openSubscription = {
        if (showUpgradePrompt) {
            navigator.openSubscription()
        }
    }
    // Auto-opens the subscription screen when access asks for it, still subject to
    // showUpgradePrompt. Example: shouldAutoOpenSubscription true with showUpgradePrompt false
    // opens nothing.
    LaunchedEffect(subscriptionAccess, openSubscription) {
        if (subscriptionAccess.shouldAutoOpenSubscription) openSubscription()
    }
    // Clears the dialog state, pending filter request and dismiss action, then pops the navigator;
    // the filter sync is not cleared here.
    val dismissDiscoveryDialog = {
        discoveryDialogState = null
        discoveryFilterRequest = null
        discoveryDismissAction = null
        navigator.pop()
    }
    // Opens the Discover tab with the given event id; the spotlight callback passes null.
    val openHome: (String?) -> Unit = { eventId -> navigator.open(MainTab.Discover, eventId = eventId) }
    // Opens the target tab at its root (entryId null), then reports the selection to the caller.
    val switchTab: (MainTab) -> Unit = { target -> navigator.open(target, entryId = null); onSelectTab(target) }
    // Switches to MyPulses first, then toggles the status dialog through the profile view model if
    // one has been captured.
    val toggleStatusEditor = { switchTab(MainTab.MyPulses); profileViewModel?.onEvent(ProfileEvent.ToggleStatusDialog) }
    // After this runs the pending filter request is always null, whether a sync is committed or
    // cleared.
    val setFilterSync = { sync: DiscoveryFilterSync? ->
        discoveryFilterRequest = null
        discoveryFilterSync = sync
    }
    // Shared top bar for Chat and Settings. The tab argument picks the test tag ("goal_discovery"
    // for Discover, otherwise main_tab_ plus the tab key), whether a help description is shown,
    // and what help does. The upgrade icon needs both showUpgradePrompt and
    // shouldShowUpgradePrompt.
    val homeTopBar: @Composable (MainTab) -> Unit = { tab ->
        PulsingHomeTopNavigationBar(
            settingsContentDescription = helpNavigationCopy.settings,
            notificationsContentDescription = helpNavigationCopy.notifications,
            upgradeContentDescription = helpNavigationCopy.upgrade,
            showUpgradePrompt = showUpgradePrompt && subscriptionAccess.shouldShowUpgradePrompt,
            onSettingsClick = navigator::openSettings,
            onNotificationsClick = navigator::openNotifications,
            notificationCount = incomingRequestCount,
            onUpgradeClick = navigator::openSubscription,
            helpContentDescription = if (tab.showsHelpInTopBar) helpNavigationCopy.help else null,
            testTag = if (tab == MainTab.Discover) "goal_discovery" else "main_tab_${tab.key}",
            onHelpClick = when (tab) {
                // On Discover, help sets the Help dialog state with the current destination's
                // entry id, which is null at the tab root. The dialog host below renders it.
                MainTab.Discover -> {
                    { discoveryDialogState = DiscoveryDialogState.Help(currentDestination?.entryId) }
                }

                // Chat and MyPulses share the plain help dialog flag; other tabs get no help click
                // handler.
                MainTab.Chat, MainTab.MyPulses -> {
                    { helpDialogVisible = true }
                }

                else -> null
            },
        )
    }
    val profileChildTopBar: @Composable () -> Unit = {
        PulsingModalTopNavigationBar(
            backContentDescription = helpNavigationCopy.back,
            settingsContentDescription = helpNavigationCopy.settings,
            onBackClick = { navigator.pop() },
            onSettingsClick = navigator::openSettings,
            showBottomDivider = false,
        )
    }
    // When the platform reports graphics layer support, the tab content is recorded into
    // tabGraphicsLayer before drawing; otherwise the plain modifier draws it directly.
    val recordTabsToLayer = LocalPlatformCapabilities.current.supportsGraphicsLayer
    // Remembered, so the same layer is reused across frames and recompositions.
    val tabGraphicsLayer = rememberGraphicsLayer()
    Box(modifier = modifier) {
        // The target pairs tab and destination, so a tab switch and a push or pop within a tab
        // both start a content change. Each target gets its own saveable state scope.
        AnimatedContent(
            targetState = AuthenticatedTabTarget(navigator.selectedTab, currentDestination),
            modifier = Modifier.fillMaxSize().then(
                if (recordTabsToLayer) {
                    Modifier.drawWithContent {
                        // Draw the tab content into the layer, then draw the layer itself.
                        tabGraphicsLayer.record { this@drawWithContent.drawContent() }
                        drawLayer(tabGraphicsLayer)
                    }
                } else {
                    Modifier
                },
            ),
            transitionSpec = {
                if (targetState.tab != initialState.tab) {
                    // Changing tabs swaps content with no animation; only moves within the same
                    // tab slide.
                    EnterTransition.None togetherWith ExitTransition.None
                } else {
                    // Slides forward when lastNavigationMotion.isForwardTransition() is true and
                    // backward otherwise.
                    pulsingHorizontalPushTransition(
                        forward = navigator.lastNavigationMotion.isForwardTransition(),
                    )
                }
            },
            label = "TabPushNavigation",
        ) { target ->
            tabSaveableStateHolder.SaveableStateProvider(key = target.destination?.saveableStateKey() ?: "root_${target.tab.key}") {
                // Marks each tab's content as one accessibility traversal group. The saveable key
                // above falls back to root_ plus the tab key when the target has no destination.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { isTraversalGroup = true },
                ) {
                    // Branches on target.tab, not currentTab, so outgoing content keeps rendering
                    // its own tab during a transition.
                    when (target.tab) {
                        MainTab.Discover -> {
                            // Enabled only with TABS_ENABLED and an open discovery dialog. Back
                            // clears the dialog state, filter request and dismiss action, then
                            // pops, the same steps as dismissDiscoveryDialog.
                            BackHandler(
                                enabled = BuildConfig.TABS_ENABLED && discoveryDialogState != null,
                            ) {
                                discoveryDialogState = null
                                discoveryFilterRequest = null
                                discoveryDismissAction = null; navigator.pop()
                            }
                            // Both selectedEventId and startupEventId come from the target's event
                            // id. The state callbacks write into the hoisted Discover values so
                            // the dialog host below sees them, and filterTriggerId carries the
                            // counter bumped by requestFilter.
                            GoalDiscoveryScreen(
                                repository = discoveryRepository,
                                currentLanguage = currentLanguage,
                                copy = GoalDiscoveryCopy(
                                    title = tabCopy.homeTitle,
                                    settingsCopy = settingsCopy,
                                    profileCopy = profileCopy,
                                    help = helpNavigationCopy,
                                    notifications = tabCopy.notifications,
                                    upgrade = tabCopy.upgrade,
                                ),
                                onSelectTab = switchTab,
                                onOpenSettings = { switchTab(MainTab.Settings) },
                                onLogout = onLogout,
                                onOpenProfile = { switchTab(MainTab.MyPulses) },
                                selectedEventId = target.eventId,
                                listState = homeListState,
                                onOpenEvent = { eventId -> navigator.openEntry(eventId) },
                                onRequestUpgrade = switchTab,
                                onToggleStatusEditor = toggleStatusEditor,
                                onDialogStateChange = { state -> discoveryDialogState = state },
                                onFilterRequestChange = { request -> discoveryFilterRequest = request },
                                onFilterSync = setFilterSync,
                                onDismissActionChange = { action -> discoveryDismissAction = action },
                                filterTriggerId = discoveryFilterTriggerId,
                                onCloseEventDetail = { navigator.pop() },
                                showUpgradePrompt = showUpgradePrompt,
                                requestStatusVisible = incomingRequestCount != null,
                                pendingVerificationStatus = pendingVerificationStatus,
                                subscriptionAccess = subscriptionAccess,
                                condenseEventFields = condenseEventFields,
                                startupEventId = target.eventId,
                            )
                            // Local copies let the delegated state be smart-cast to non-null for
                            // the check and the lambdas below.
                            val dialogState = discoveryDialogState
                            val filterSync = discoveryFilterSync
                            // The host is composed only when TABS_ENABLED holds and both a dialog
                            // state and a filter sync exist. With either null, nothing is drawn
                            // here.
                            if (BuildConfig.TABS_ENABLED && dialogState != null && filterSync != null) {
                                // Builds a request from the captured sync's scope and filters,
                                // clears the sync and dialog, and bumps the trigger id, e.g. from
                                // 2 to 3. Every email, phone, provider and narrow-radius selection
                                // in the host goes through it.
                                val requestFilter =
                                    {
                                        discoveryFilterRequest =
                                            DiscoveryFilterRequest(
                                                scope = filterSync.scope,
                                                filters = filterSync.filters,
                                            )
                                        setFilterSync(null)
                                        discoveryDialogState = null
                                        discoveryFilterTriggerId += 1
                                    }
                                // Composed after the handler above, so while the host is shown,
                                // back presses go to the dialog state's own onBack.
                                BackHandler { dialogState.onBack() }
                                // Commits go to setFilterSync. Opening an entry or selecting a tab
                                // clears the dialog state and request, then pops, and a tab
                                // selection is then forwarded to the caller.
                                BottomNavDialogHost(
                                    state = dialogState,
                                    mainTabCopy = tabCopy,
                                    helpCopy = helpNavigationCopy.help,
                                    filterSync = filterSync,
                                    currentLanguage = currentLanguage,
                                    onCommit = setFilterSync,
                                    onRequestDismiss = dismissDiscoveryDialog,
                                    onSelectLanguage = onSelectLanguage,
                                    onOpenEntry = {
                                        discoveryDialogState = null
                                        discoveryFilterRequest = null; navigator.pop()
                                    },
                                    onSelectTab = {
                                        discoveryDialogState = null
                                        discoveryFilterRequest = null; navigator.pop()
                                        onSelectTab(it)
                                    },
                                    onLogout = onLogout,
                                    onSelectEmail = requestFilter,
                                    onSelectPhone = requestFilter,
                                    onSelectProvider = requestFilter,
                                    onSelectNarrowRadius = { requestFilter() },
                                    onDismissAction = discoveryDismissAction,
                                )
                            }
                        }

                        // The floating button is hidden while the keyboard is visible and on the
                        // pending-creator chats destination, checked by comparing with a
                        // MainTabDestination; tapping it opens the new-chat sheet. Conversations
                        // open as entries named ChatConversationEntryPrefix plus the chat id.
                        // Refreshes update counts before the list, and search visibility writes
                        // both the active flag and the query.
                        MainTab.Chat -> Scaffold(
                            topBar = {
                                homeTopBar(MainTab.Chat)
                            },
                            floatingActionButton = {
                                if (!isKeyboardVisible && currentDestination !=
                                    MainTabDestination(
                                        tab = MainTab.Chat,
                                        entryId = PendingCreatorChatsEntryId,
                                    )
                                ) {
                                    FloatingActionButton(
                                        modifier = Modifier.padding(bottom = 72.dp),
                                        onClick = {
                                            chatSheetVisible = true
                                        },
                                    ) {
                                        androidx.compose.material3.Icon(
                                            imageVector = Icons.Rounded.Add,
                                            contentDescription = chatCopy.newChat,
                                        )
                                    }
                                }
                            },
                            containerColor = Background,
                            contentWindowInsets = WindowInsets.systemBars,
                        ) { innerPadding ->
                            ChatListScreen(
                                repository = chatRepository,
                                copy = chatCopy,
                                onRestoreLastSeenChatAtChange = { lastSeenAt ->
                                    actionStateStore.lastSeenChatAt = lastSeenAt
                                },
                                roomSearchQuery = roomSearchQuery,
                                onOpenConversation = { chatId ->
                                    navigator.openEntry("$ChatConversationEntryPrefix$chatId")
                                },
                                unreadUpdateKey = unreadChatUpdateKey,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(innerPadding),
                                refreshContentDescription = tabCopy.refresh,
                                isSearchActive = isRoomSearchActive,
                                searchQuery = roomSearchQuery,
                                searchContentDescription = chatCopy.searchMessages,
                                showSearchAction = true,
                                navigationContentDescription = tabCopy.navigationSwitchTabs,
                                registerRefresh = { requestRefresh ->
                                    refreshCounts()
                                    requestRefresh()
                                },
                                listState = chatListState,
                                onSearchVisibilityChange = { visibility ->
                                    isRoomSearchActive = visibility.isActive
                                    roomSearchQuery = visibility.query
                                },
                            )
                        }

                        // Each time the Settings content enters composition, the profile is loaded
                        // non-silently if a view model has been captured.
                        MainTab.Settings -> {
                            LaunchedEffect(Unit) { profileViewModel?.onEvent(ProfileEvent.LoadProfile()) }
                            // Location sharing, range and refresh changes are forwarded as profile
                            // events and do nothing while no view model is held. Payments import
                            // opens MainSettingsPaymentsEntryId inside the Settings tab.
                            Scaffold(
                                topBar = {
                                    homeTopBar(MainTab.Settings)
                                },
                                containerColor = Background,
                                contentWindowInsets = WindowInsets.systemBars,
                            ) { innerPadding ->
                                SettingsScreen(
                                    copy = settingsCopy,
                                    currentTab = currentTab,
                                    profileCopy = profileCopy,
                                    currentLanguage = currentLanguage,
                                    navigationContentDescription = tabCopy.navigationSwitchTabs,
                                    onSelectTab = switchTab,
                                    onLogout = onLogout,
                                    onSelectLanguage = onSelectLanguage,
                                    onOpenNotificationSettings = { owner, entryId ->
                                        navigator.openNotificationSettings(
                                            owner,
                                            entryId = entryId,
                                        )
                                    },
                                    onOpenPaymentsImport = {
                                        navigator.open(MainTab.Settings, MainSettingsPaymentsEntryId)
                                    },
                                    locationSettingsStore = locationSettingsStore,
                                    onLocationSettingsChange = { locationOptIn, preciseLocationOptIn ->
                                        profileViewModel?.onEvent(
                                            ProfileEvent.SetLocationSharing(
                                                locationNotificationsEnabled = locationOptIn,
                                                preciseLocationEnabled = preciseLocationOptIn,
                                            ),
                                        )
                                    },
                                    onApplyLocationRangeMiles = { range ->
                                        profileViewModel?.onEvent(
                                            ProfileEvent.SetLocationRangeMiles(
                                                range,
                                            ),
                                        )
                                    },
                                    onRefreshLocation = {
                                        profileViewModel?.onEvent(
                                            ProfileEvent.RefreshLocation(
                                                precise = true,
                                            ),
                                        )
                                    },
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .padding(innerPadding),
                                )
                            }
                        }

                        // ProfileScreen hands over its view model through onViewModelCreated,
                        // which is how the other tabs send profile events.
                        MainTab.MyPulses -> {
                            // The fallback and provider content descriptions both replace
                            // underscores in currentTab.topBarTestTag with spaces, e.g. a tag x_y
                            // becomes x y. The title, test tags and icon description also come
                            // from currentTab.
                            ProfileScreen(
                                repository = profileRepository,
                                logoutRepository = profileRepository,
                                pulseFeedRepository = pulseFeedRepository,
                                connectionsRepository = connectionsRepository,
                                chatRepository = chatRepository,
                                copy = profileCopy,
                                currentLanguage = currentLanguage,
                                navigationContentDescription = tabCopy.navigationSwitchTabs,
                                onLogout = onLogout,
                                onViewModelCreated = { profileViewModel = it },
                                isKeyboardVisible = isKeyboardVisible,
                                listState = profileListState,
                                titleText = currentTab.title,
                                fallbackTopActionContentDescription = currentTab.topBarTestTag.replace(
                                    '_',
                                    ' ',
                                ),
                                actionContentDescriptionProvider = {
                                    currentTab.topBarTestTag.replace('_', ' ')
                                },
                                onOpenMyPublicSpotlight = { viewModel ->
                                    if (viewModel != null) {
                                        // With a view model, these steps run in this order:
                                        // realtime chat is stopped, the view model is kept, its
                                        // self spotlight is opened, and Discover opens with no
                                        // event id.
                                        chatRealtimeController.stop()
                                        profileViewModel = viewModel
                                        viewModel.openSelfSpotlight()
                                        openHome(null)
                                    } else {
                                        // Without one, the callback only switches to the MyPulses
                                        // tab root.
                                        switchTab(MainTab.MyPulses)
                                    }
                                },
                                onShowUpgradePrompt = showUpgradePrompt,
                                onOpenSubscription = openSubscription,
                                onOpenNotificationSettings = { owner, entryId ->
                                    navigator.openNotificationSettings(
                                        owner,
                                        entryId,
                                    )
                                },
                                pendingVerificationStatus = pendingVerificationStatus,
                                subscriptionAccess = subscriptionAccess,
                                condenseEventFields = condenseEventFields,
                                currentTab = currentTab,
                                isStatusDialogVisible = false,
                                onDismissStatusDialog = { navigator.pop() },
                                onOpenSettings = { switchTab(MainTab.Settings) },
                                modifier = Modifier
                                    .fillMaxSize(),
                                testTag = currentTab.testTag,
                                topBarTestTag = currentTab.topBarTestTag,
                                iconContentDescription = currentTab.icon.name,
                                topBar = { profileTopBar ->
                                    profileTopBar()
                                },
                            )
                        }
                    }
                }
            }
        }
        // Drawn over the tab content inside the outer Box, and only while Chat is the current tab,
        // so leaving Chat hides the sheet without clearing its flag.
        if (chatSheetVisible && currentTab == MainTab.Chat) {
            // Only two actions are wired. Opening a room closes the sheet, selects Chat and opens
            // the conversation entry for the event id; explore closes the sheet and selects
            // Discover through the caller. Event edit and delete actions are no-ops, and
            // attendance is never editable.
            MyPulsesSheet(
                title = chatCopy.newChat,
                onDismiss = { chatSheetVisible = false },
                testTagPrefix = "my_events_chat",
                shouldHidePrivateRooms = true,
                showEmptyActions = false,
                emptyActions = emptyList(),
                onOpenRoom = { eventId ->
                    chatSheetVisible = false
                    onSelectTab(MainTab.Chat)
                    navigator.openEntry(
                        "$ChatConversationEntryPrefix$eventId",
                    )
                },
                eventRepository = eventRepository,
                onOpenExploreRooms = {
                    chatSheetVisible = false
                    onSelectTab(MainTab.Discover)
                },
                onEditEvent = {},
                onEndEvent = {},
                onDeleteEvent = {},
                onEndAndDeleteEvent = { _, _ -> },
                onEndAllEvents = {},
                onEndAllAndDeletePartnerEvents = {},
                onDeleteAllEvents = {},
                onOpenAttendance = { _, _ -> false },
                isAttendanceEditable = { _ -> false },
                copy = eventCopy,
                currentLanguage = currentLanguage,
            )
        }
    }
}
