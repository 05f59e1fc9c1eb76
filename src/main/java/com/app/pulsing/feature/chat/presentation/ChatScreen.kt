/*
 * Renders two Compose screens of a chat feature: the conversation list and the screen for starting
 * a chat with one peer. ChatListScreen keeps only short-lived UI state, such as the open row menu
 * and the conversation waiting for hide confirmation, and passes every user action out through
 * callbacks. ChatInitiationScreen picks its body from the initiation state and schedules one
 * refresh when a locked quota resets. Its send, restore and retry callbacks each receive
 * onCreated, so the caller's handler can report a ChatConversationHandoff back. The previews at
 * the end run fixed states through ChatInitiationPreviewContent with no-op callbacks.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingPullToRefresh
import com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissal
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.dialog.LogoutDialog
import com.app.pulsing.core.designsystem.dialog.PulsingDialogIcons
import com.app.pulsing.core.designsystem.navigation.LocalPulsingMainNavigationBarBottomPadding
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction

import java.time.Instant

import kotlinx.coroutines.delay

/**
 * Shows the conversation list as either a flat list or goal groups, chosen by state.grouped, with
 * pull-to-refresh, search and grouping controls, paging callbacks and a confirmation dialog before
 * hiding a conversation.
 */
@Composable
fun ChatListScreen(
    state: ChatListUiState,
    onQuery: (String) -> Unit,
    onGrouped: (Boolean) -> Unit,
    onRefresh: () -> Unit,
    onOpen: (String) -> Unit,
    onOpenGoal: (String) -> Unit,
    onLoadMore: () -> Unit,
    onLoadMoreGoalChildren: (String) -> Unit,
    onBlock: (ChatConversation) -> Unit,
    onHide: (ChatConversation) -> Unit,
    onReport: (String) -> Unit,
) {
    // Id of the row whose hidden actions menu is open, or null when none is open; a single value
    // means at most one row menu is open at a time.
    var menuId by remember { mutableStateOf<String?>(null) }
    // A non-null value shows the hide confirmation dialog at the end of this function; the row's
    // hide action only sets this and does not call onHide directly.
    var pendingHide by remember { mutableStateOf<ChatConversation?>(null) }
    val keyboard = rememberPulsingKeyboardDismissAction()

    // The flat list and the grouped list each have their own scroll state, so switching modes and
    // back keeps each list's scroll position.
    val listState = rememberLazyListState()
    val groupedListState = rememberLazyListState()
    val activeListState = if (state.grouped) groupedListState else listState
    // Bottom padding is the main navigation bar's padding plus 32.dp, so the last row can scroll
    // clear of the bar; for example, 80.dp becomes 112.dp.
    val listBottom = LocalPulsingMainNavigationBarBottomPadding.current + 32.dp
    // Scrolling the list closes the keyboard and any open row menu.
    LaunchedEffect(activeListState) {
        // The effect is keyed on the active state, so changing grouping restarts collection on the
        // other list. snapshotFlow only emits changed values, so this runs once at the start of
        // each scroll, not on every frame.
        snapshotFlow { activeListState.isScrollInProgress }
            .collect { scrolling -> if (scrolling) { keyboard(); menuId = null } }
    }

    // A manual refresh closes the row menu and the keyboard before it calls onRefresh.
    PulsingPullToRefresh(
        isRefreshing = state.loading,
        refreshContentDescription = chatStringResource(ChatStringIds.refresh),
        onRefresh = {
            menuId = null
            keyboard()
            onRefresh()
        },
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
            .pulsingKeyboardDismissal(keyboard),
    ) {
        LazyColumn(state = activeListState, contentPadding = PaddingValues(bottom = listBottom)) {
            item(key = "chat-list-heading") {
                ChatListHeading(modifier = Modifier.padding(horizontal = 24.dp).padding(bottom = 6.dp))
            }
            // The controls stay pinned while the list scrolls. Changing the grouping closes any
            // open row menu and the keyboard first, because the rows under that menu are about to
            // be replaced.
            stickyHeader(key = "chat-list-controls") {
                ChatPinnedControls(
                    grouped = state.grouped,
                    query = state.query,
                    onGrouped = { enabled ->
                        menuId = null
                        keyboard()
                        onGrouped(enabled)
                    },
                    onQuery = onQuery,
                )
            }
            item(key = "chat-list-content-gap") { Spacer(Modifier.height(32.dp)) }
            when {
                // Order matters: the skeleton wins over the error when both apply. Both
                // placeholders appear only when the current mode's list is empty, so a refresh or
                // error with rows already loaded leaves the rows on screen.
                state.loading && state.visibleItemsEmpty() -> item(key = "chat-list-loading") {
                    ChatSkeletonRows()
                }
                state.errorMessage != null && state.visibleItemsEmpty() -> item(key = "chat-list-error") {
                    ChatListError(state.errorMessage, onRefresh)
                }
                // Both item builders share menuId, so opening a menu in one row closes it in any
                // other. Hiding goes through pendingHide so the user can confirm it first.
                state.grouped -> chatGoalItems(
                    state = state,
                    openHiddenChat = menuId,
                    onOpenHiddenChat = { menuId = it },
                    onOpen = onOpen,
                    onOpenGoal = onOpenGoal,
                    onLoadMoreGoals = onLoadMore,
                    onLoadMoreChildren = onLoadMoreGoalChildren,
                    onBlock = onBlock,
                    onReport = onReport,
                    onHide = { pendingHide = it },
                )
                else -> chatConversationItems(
                    state = state,
                    openHiddenChat = menuId,
                    onOpenHiddenChat = { menuId = it },
                    onOpen = onOpen,
                    onLoadMore = onLoadMore,
                    onBlock = onBlock,
                    onReport = onReport,
                    onHide = { pendingHide = it },
                )
            }
        }
    }
    // Confirm calls onHide with the captured conversation and then clears pendingHide, which
    // closes the dialog. Cancel only clears pendingHide.
    pendingHide?.let { conversation -> LogoutDialog(
        title = chatStringResource(ChatStringIds.hideTitle),
        message = chatStringResource(ChatStringIds.hideBody, conversation.context.title),
        cancelLabel = chatStringResource(ChatStringIds.cancel),
        confirmLabel = chatStringResource(ChatStringIds.confirm),
        onCancel = { pendingHide = null },
        onConfirm = { onHide(conversation); pendingHide = null },
        icon = PulsingDialogIcons.Trash,
    ) }
}

/**
 * Full-width error block with a retry button that calls the refresh callback it was given.
 */
@Composable
private fun ChatListError(message: String?, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The caller only reaches this with a non-null message, but a null one would fall back to
        // the empty-list text.
        PulsingText(
            text = message ?: chatStringResource(ChatStringIds.empty),
            color = MaterialTheme.colorScheme.error,
        )
        Spacer(Modifier.height(12.dp))
        Button(onClick = onRetry) { PulsingText(chatStringResource(ChatStringIds.refresh)) }
    }
}

/**
 * Checks only the list for the current mode. For example, grouped mode with no goals counts as
 * empty even when flat conversations are loaded.
 */
private fun ChatListUiState.visibleItemsEmpty(): Boolean =
    if (grouped) goals.isEmpty() else conversations.isEmpty()


/**
 * Screen for opening a chat with a peer. It shows a loading or error state, a restore flow for an
 * existing conversation, or the composer with a quota lock, a start hero or a pending message
 * bubble.
 */
@Composable
internal fun ChatInitiationScreen(
    state: ChatInitiationUiState,
    onDraft: (String) -> Unit,
    onSend: ((ChatConversationHandoff) -> Unit) -> Unit,
    onRestore: ((ChatConversationHandoff) -> Unit) -> Unit,
    onRetry: ((ChatConversationHandoff) -> Unit) -> Unit,
    onEditFailed: () -> Unit,
    onDismissFailed: () -> Unit,
    onRefresh: () -> Unit,
    onBlock: () -> Unit,
    onReport: (String) -> Unit,
    onBack: () -> Unit,
    onProfile: (String) -> Unit,
    profileUpgradeAvailable: Boolean,
    onUpgrade: () -> Unit,
    onDismissQuotaDialog: () -> Unit,
    onCreated: (ChatConversationHandoff) -> Unit,
) {
    val initiation = state.initiation
    // The upgrade surface is requested only when the quota is locked and the resolved client
    // action is OpenSubscriptionPurchase; profileUpgradeAvailable controls whether its action is
    // enabled.
    val quotaUpgradeContract = PulsingSubscriptionUpgradeSurfaceContract.resolve(
        showSurface = state.quotaLocked &&
            state.resolvedQuotaClientAction == ChatInitiationQuotaClientAction.OpenSubscriptionPurchase,
        upgradeActionEnabled = profileUpgradeAvailable,
    )
    // Records the resetAt value that has already triggered a refresh, so the same reset time
    // cannot trigger a second one.
    var refreshedQuotaResetAt by remember { mutableStateOf<String?>(null) }
    // Refresh once when the locked quota reaches its reset time.
    LaunchedEffect(state.quotaLocked, state.quota?.resetAt) {
        val resetAt = state.quota?.resetAt
        // Does nothing when the quota is unlocked, there is no reset time, or this reset time has
        // already been refreshed.
        if (!state.quotaLocked || resetAt == null || resetAt == refreshedQuotaResetAt) return@LaunchedEffect
        // resetAt must be an ISO-8601 instant that Instant.parse accepts; an unparsable value
        // skips the automatic refresh.
        val resetAtMillis = runCatching { Instant.parse(resetAt).toEpochMilli() }.getOrNull()
            ?: return@LaunchedEffect
        // A reset time 90 seconds ahead waits 90000 ms. A time already in the past is clamped to
        // 0, so the refresh runs at once. If either key changes during the wait, the effect is
        // cancelled and restarted.
        delay((resetAtMillis - System.currentTimeMillis()).coerceAtLeast(0L))
        // The value is stored before onRefresh, so a recomposition that still carries the same
        // resetAt exits early instead of refreshing again.
        refreshedQuotaResetAt = resetAt
        onRefresh()
    }
    // Whether the peer actions menu is open. Tapping outside to dismiss, going back or opening the
    // profile all close it.
    var actionsOpen by remember { mutableStateOf(false) }
    val keyboard = rememberPulsingKeyboardDismissAction()
    Column(
        modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)
            .pulsingKeyboardDismissal { actionsOpen = false; keyboard() },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header gets an actions menu only when both the initiation and its peer are loaded.
        ChatThreadHeader(
            peer = initiation?.peer,
            onBack = { actionsOpen = false; onBack() },
            onProfile = { peer -> actionsOpen = false; onProfile(peer) },
            actions = initiation?.let { current ->
                current.peer?.let { peer -> @Composable {
                    ChatPeerMenu(
                        expanded = actionsOpen,
                        onExpandedChange = { actionsOpen = it },
                        peer = peer,
                        canBlock = current.permissions.canBlock,
                        canUnblock = current.permissions.canUnblock,
                        isLoading = state.policyUpdating,
                        onReport = { onReport(peer.userId) },
                        onBlock = onBlock,
                    ) }
                }
            },
        )
        when {
            initiation == null -> ChatLoadingOrError(state.loading, state.error, onRefresh)
            // An existing conversation is being restored. The loading state stays until
            // existingTransitionFailed is set, then an error appears whose retry calls onRestore
            // again.
            initiation.mode == ChatInitiationMode.Existing -> ChatLoadingOrError(
                loading = !state.existingTransitionFailed,
                error = state.error ?: chatStringResource(ChatStringIds.restoreFailed),
                onRetry = { onRestore(onCreated) },
            )
            else -> {
                initiation.context?.let { context -> ChatTopicRail(context) }
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    when {
                        // A locked quota with no quota data leaves the centre box empty.
                        state.quotaLocked -> state.quota?.let { quotaState ->
                            ChatInitiationQuotaLockedState(
                                quota = quotaState,
                                upgradeContract = quotaUpgradeContract,
                                onUpgrade = onUpgrade,
                                modifier = Modifier.padding(horizontal = 24.dp),
                            )
                        }
                        state.pending == null -> ChatStartHero(
                            title = initiation.peer?.localizedTitle() ?: chatStringResource(ChatStringIds.accountUnavailable),
                            quota = state.quota,
                        )
                        else -> Box(
                            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp, vertical = 14.dp),
                            contentAlignment = Alignment.BottomCenter,
                        ) {
                            // The pending bubble for a first message never quotes another message,
                            // so referencedMessage is always null here.
                            ChatPendingMessageBubble(
                                text = state.pendingText.orEmpty(),
                                pending = state.pending,
                                referencedMessage = null,
                                peerName = initiation.peer?.chatReplyDisplayName().orEmpty(),
                                onRetry = { onRetry(onCreated) },
                                onEdit = onEditFailed,
                                onDismiss = onDismissFailed,
                            )
                        }
                    }
                }
                when {
                    // A hidden conversation shows a restore action instead of the composer. A
                    // locked quota shows neither.
                    initiation.isHidden -> ChatRestoreAction(onRestore = { onRestore(onCreated) })
                    // enabled requires the initial-send permission and no block in either
                    // direction. canSend separately tracks whether another message can be started.
                    !state.quotaLocked -> ChatComposer(
                        value = state.draft,
                        onValueChange = onDraft,
                        draftError = state.draftError,
                        sending = state.sending,
                        enabled = initiation.permissions.canSendInitial && !initiation.blockedByMe && !initiation.blockedByPeer,
                        canSend = state.canStartAnotherMessage,
                        replySummary = initiation.peer?.chatReplyDisplayName().orEmpty(),
                        focusRevision = state.composerFocusRevision,
                        onSend = { onSend(onCreated) },
                    )
                }
                // The inline error is hidden while a pending bubble is shown.
                state.error?.takeIf { state.pending == null }?.let { message -> ChatInlineError(message) }
            }
        }
    }
    val quota = state.quota
    // The quota failure dialog needs both a dialog value and quota data. If either is missing,
    // nothing is shown.
    if (state.quotaDialog != null && quota != null) {
        ChatInitiationQuotaFailureDialog(
            dialog = state.quotaDialog,
            quota = quota,
            upgradeContract = quotaUpgradeContract,
            onUpgrade = onUpgrade,
            onDismiss = onDismissQuotaDialog,
        )
    }
}

@Preview
@Composable
private fun ChatInitiationPersianPreview() = PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
    ChatInitiationPreviewContent(chatPreviewInitiationPendingState())
}

@Preview
@Composable
private fun ChatInitiationEnglishFailedPreview() = PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
    ChatInitiationPreviewContent(chatPreviewInitiationFailedState())
}

@Preview
@Composable
private fun ChatExistingTransitionPersianPreview() = PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
    ChatInitiationPreviewContent(
        ChatInitiationUiState(initiation = chatPreviewExistingInitiation(), existingTransitionFailed = false),
    )
}

@Preview
@Composable
private fun ChatExistingTransitionEnglishFailedPreview() = PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
    ChatInitiationPreviewContent(
        ChatInitiationUiState(initiation = chatPreviewExistingInitiation(), existingTransitionFailed = true),
    )
}

/**
 * Builds an existing-mode initiation from the default preview one. Its context is null, so no
 * topic rail is shown.
 */
internal fun chatPreviewExistingInitiation(): ChatInitiation =
    chatPreviewInitiation().copy(
        mode = ChatInitiationMode.Existing,
        conversationId = "conversation-existing-preview",
        memberRevision = 1L,
        context = null,
    )

/**
 * Runs ChatInitiationScreen with no-op callbacks and the upgrade action enabled, for previews
 * only.
 */
@Composable
internal fun ChatInitiationPreviewContent(state: ChatInitiationUiState) {
    ChatInitiationScreen(
        state = state,
        onDraft = {},
        onSend = {},
        onRestore = {},
        onRetry = {},
        onEditFailed = {},
        onDismissFailed = {},
        onRefresh = {},
        onBlock = {},
        onReport = {},
        onBack = {},
        onProfile = {},
        profileUpgradeAvailable = true,
        onUpgrade = {},
        onDismissQuotaDialog = {},
        onCreated = {},
    )
}
