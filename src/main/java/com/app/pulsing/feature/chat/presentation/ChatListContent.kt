package com.app.pulsing.feature.chat.presentation

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingSegmentedControl
import com.app.pulsing.core.designsystem.component.PulsingSegmentedItem
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBadgeCountLabel
import com.app.pulsing.core.designsystem.component.pulsingPressClickable
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import java.time.Duration
import java.time.Instant
import java.time.ZoneId

private const val RecentSurfaceKey = "recent"
private const val GoalSurfaceKey = "goals"

@Composable
internal fun ChatListHeading(modifier: Modifier = Modifier) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        PulsingText(
            text = chatStringResource(ChatStringIds.title),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.headlineMedium,
        )
        PulsingText(
            text = chatStringResource(ChatStringIds.subtitle),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingChatTypography.callout(),
        )
    }
}

/**
 * The background is opaque because the controls are a sticky header and rows scroll beneath them.
 */
@Composable
internal fun ChatPinnedControls(
    grouped: Boolean,
    query: String,
    onGrouped: (Boolean) -> Unit,
    onQuery: (String) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.background)
            .padding(start = 24.dp, top = 10.dp, end = 24.dp, bottom = 14.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        PulsingSegmentedControl(
            items = listOf(
                PulsingSegmentedItem(RecentSurfaceKey, chatStringResource(ChatStringIds.recent)),
                PulsingSegmentedItem(GoalSurfaceKey, chatStringResource(ChatStringIds.goals)),
            ),
            selectedKey = if (grouped) GoalSurfaceKey else RecentSurfaceKey,
            onSelect = { key -> onGrouped(key == GoalSurfaceKey) },
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 44.dp)
                .background(pulsingChatColors.incomingSurface, CircleShape)
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ChatSearchIcon(MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(8.dp))
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                if (query.isEmpty()) {
                    PulsingText(
                        text = chatStringResource(ChatStringIds.search),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = PulsingChatTypography.callout(),
                    )
                }
                BasicTextField(
                    value = query,
                    onValueChange = onQuery,
                    singleLine = true,
                    textStyle = PulsingChatTypography.callout().copy(color = MaterialTheme.colorScheme.onSurface),
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            if (query.isNotEmpty()) {
                val clearLabel = chatStringResource(ChatStringIds.clearSearch)
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .semantics {
                            role = Role.Button
                            contentDescription = clearLabel
                        }
                        .pulsingPressClickable(onClick = { onQuery("") }),
                    contentAlignment = Alignment.Center,
                ) {
                    ChatCloseIcon(MaterialTheme.colorScheme.onSurfaceVariant, 18.dp)
                }
            }
        }
    }
}

@Composable
internal fun ChatSkeletonRows() {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(220.dp),
        contentAlignment = Alignment.Center,
    ) {
        PulsingContentLoadingIndicator()
    }
}

internal fun LazyListScope.chatConversationItems(
    state: ChatListUiState,
    openHiddenChat: String?,
    onOpenHiddenChat: (String?) -> Unit,
    onOpen: (String) -> Unit,
    onLoadMore: () -> Unit,
    onBlock: (ChatConversation) -> Unit,
    onReport: (String) -> Unit,
    onHide: (ChatConversation) -> Unit,
) {
    if (state.conversations.isEmpty()) {
        item(key = "chat-list-empty") { ChatListEmpty(searching = state.query.isNotBlank()) }
        return
    }
    items(state.conversations, key = { "conversation-${it.id}" }) { conversation ->
        ChatConversationRow(
            conversation = conversation,
            isMenuOpen = openHiddenChat == conversation.id,
            isGoalChild = false,
            displayReferenceAt = state.displayReferenceAt,
            openAction = ConversationOpenAction(onOpen, conversation),
            menuAction = ConversationMenuToggle(onOpenHiddenChat, conversation),
            blockAction = ConversationBlockAction(onOpenHiddenChat, onBlock, conversation),
            reportAction = ConversationReportAction(onReport, conversation, onOpenHiddenChat),
            hideAction = ConversationHideAction(onHide, conversation, onOpenHiddenChat),
            isMuted = state.pendingPolicyUserIds.contains(conversation.peer.userId),
        )
    }
    if (state.conversationNextCursor != null) {
        item(key = "chat-list-load-more") { ChatLoadMore(onLoadMore) }
    }
}

internal fun LazyListScope.chatGoalItems(
    state: ChatListUiState,
    openHiddenChat: String?,
    onOpenHiddenChat: (String?) -> Unit,
    onOpen: (String) -> Unit,
    onOpenGoal: (String) -> Unit,
    onLoadMoreGoals: () -> Unit,
    onLoadMoreChildren: (String) -> Unit,
    onBlock: (ChatConversation) -> Unit,
    onReport: (String) -> Unit,
    onHide: (ChatConversation) -> Unit,
) {
    if (state.goals.isEmpty()) {
        item(key = "chat-goals-empty") { ChatListEmpty(searching = state.query.isNotBlank()) }
        return
    }
    items(state.goals, key = { "goal-${it.sourcePulseId}" }) { goal ->
        val expanded = goal.sourcePulseId in state.expandedGoalIds
        Column(modifier = Modifier.fillMaxWidth()) {
            ChatGoalRow(goal = goal, expanded = expanded, onClick = GoalOpenAction(onOpenGoal, goal))
            AnimatedVisibility(visible = expanded) {
                ChatGoalChildrenContent(
                    state = state,
                    goal = goal,
                    onLoadMoreGoalChildren = onLoadMoreChildren,
                    menuId = openHiddenChat,
                    onOpen = onOpen,
                    onMenuChange = onOpenHiddenChat,
                    onBlock = onBlock,
                    onReport = onReport,
                    onHide = onHide,
                )
            }
        }
    }
    if (state.goalNextCursor != null) {
        item(key = "chat-goals-load-more") { ChatLoadMore(onLoadMoreGoals) }
    }
}

@Composable
private fun ChatListEmpty(searching: Boolean) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 56.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        PulsingText(
            text = chatStringResource(if (searching) ChatStringIds.searchEmptyTitle else ChatStringIds.emptyTitle),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        PulsingText(
            text = chatStringResource(if (searching) ChatStringIds.searchEmptyDescription else ChatStringIds.emptyDescription),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingChatTypography.callout(),
        )
    }
}

@Composable
private fun ChatGoalRow(goal: ChatGoal, expanded: Boolean, onClick: () -> Unit) {
    val toggleLabel = chatStringResource(if (expanded) ChatStringIds.collapseGoal else ChatStringIds.expandGoal)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .semantics {
                role = Role.Button
                contentDescription = toggleLabel
            }
            .pulsingPressClickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ChatTopicIcon(goal.title, MaterialTheme.colorScheme.onSurface)
        Column(modifier = Modifier.weight(1f)) {
            PulsingText(
                text = goal.title.ifBlank { chatStringResource(ChatStringIds.goalGroup) },
                color = MaterialTheme.colorScheme.onSurface,
                style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            PulsingText(
                text = "${chatStringResource(ChatStringIds.conversationCount)}: ${goal.conversationCount}",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = PulsingChatTypography.micro(),
            )
        }
        if (goal.unreadCount > 0) ChatUnreadBadge(goal.unreadCount)
        ChatChevronIcon(MaterialTheme.colorScheme.onSurfaceVariant, expanded)
    }
}

/**
 * A muted row is one whose peer has a block or unblock in flight; it stays visible but its menu
 * is disabled until the change settles.
 */
@Composable
internal fun ChatConversationRow(
    conversation: ChatConversation,
    isMenuOpen: Boolean,
    isGoalChild: Boolean,
    displayReferenceAt: String,
    openAction: () -> Unit,
    menuAction: (Boolean) -> Unit,
    blockAction: () -> Unit,
    reportAction: () -> Unit,
    hideAction: () -> Unit,
    isMuted: Boolean,
) {
    val peer = conversation.peer
    val lastMessage = conversation.lastMessage
    val optionsLabel = chatStringResource(ChatStringIds.rowOptions)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .pulsingPressClickable(onClick = openAction)
            .padding(start = if (isGoalChild) 40.dp else 24.dp, end = 12.dp, top = 10.dp, bottom = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        ChatPeerAvatar(peer = peer, size = 48.dp, showVerification = true)
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                PulsingText(
                    text = peer.chatHeaderTitle(),
                    color = MaterialTheme.colorScheme.onSurface,
                    style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                PulsingText(
                    text = chatRelativeTime(conversation.lastActivityAt, displayReferenceAt),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingChatTypography.micro(),
                )
            }
            if (!isGoalChild) {
                PulsingText(
                    text = conversation.context.title,
                    color = MaterialTheme.colorScheme.primary,
                    style = PulsingChatTypography.micro(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                if (lastMessage != null && lastMessage.senderRole == "self") {
                    ChatDeliveryTicks(
                        state = lastMessage.deliveryState,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        seenColor = pulsingChatColors.seen,
                    )
                    Spacer(Modifier.width(4.dp))
                }
                PulsingText(
                    text = lastMessage?.let { chatMessageText(it.content) } ?: chatStringResource(ChatStringIds.noMessage),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = PulsingChatTypography.caption(),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    modifier = Modifier.weight(1f),
                )
                if (conversation.unreadCount > 0) ChatUnreadBadge(conversation.unreadCount)
            }
        }
        Box {
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .alpha(if (isMuted) 0.4f else 1f)
                    .semantics {
                        role = Role.Button
                        contentDescription = optionsLabel
                    }
                    .pulsingPressClickable(enabled = !isMuted, onClick = { menuAction(!isMenuOpen) }),
                contentAlignment = Alignment.Center,
            ) {
                ChatMoreIcon(MaterialTheme.colorScheme.onSurfaceVariant, isVertical = true)
            }
            DropdownMenu(
                expanded = isMenuOpen && !isMuted,
                onDismissRequest = { menuAction(false) },
                shape = RoundedCornerShape(16.dp),
                containerColor = pulsingChatColors.strongSurface,
            ) {
                if (peer.hasLivePresentation) {
                    DropdownMenuItem(
                        text = { PulsingText(chatStringResource(ChatStringIds.report)) },
                        onClick = reportAction,
                        leadingIcon = chatReportIconLambda,
                    )
                }
                val permissions = conversation.permissions
                if (permissions.canBlock || permissions.canUnblock) {
                    val color = if (permissions.canUnblock) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.error
                    DropdownMenuItem(
                        text = {
                            PulsingText(
                                text = chatStringResource(if (permissions.canUnblock) ChatStringIds.unblock else ChatStringIds.block),
                                color = color,
                            )
                        },
                        onClick = blockAction,
                        leadingIcon = { ChatBlockIcon(color) },
                    )
                }
                DropdownMenuItem(
                    text = { PulsingText(chatStringResource(ChatStringIds.hide), color = MaterialTheme.colorScheme.error) },
                    onClick = hideAction,
                    leadingIcon = chatTrashIconLambda,
                )
            }
        }
    }
}

@Composable
internal fun ChatLoadMore(onClick: () -> Unit) {
    Box(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), contentAlignment = Alignment.Center) {
        TextButton(onClick = onClick, content = loadMoreTextButtonLambda)
    }
}

@Composable
private fun ChatUnreadBadge(count: Int) {
    val description = chatStringResource(ChatStringIds.unreadCount)
    Box(
        modifier = Modifier
            .heightIn(min = 20.dp)
            .background(MaterialTheme.colorScheme.primary, CircleShape)
            .padding(horizontal = 6.dp)
            .semantics { contentDescription = description },
        contentAlignment = Alignment.Center,
    ) {
        PulsingText(
            text = pulsingBadgeCountLabel(count),
            color = MaterialTheme.colorScheme.onPrimary,
            style = PulsingChatTypography.micro(),
        )
    }
}

/**
 * Measured against the list's sync time rather than the clock, so labels stay consistent with the
 * rows they were loaded with. An unparsable time shows nothing.
 */
@Composable
private fun chatRelativeTime(value: String, referenceAt: String): String {
    val at = runCatching { Instant.parse(value) }.getOrNull() ?: return ""
    val reference = runCatching { Instant.parse(referenceAt) }.getOrNull() ?: Instant.now()
    val elapsed = Duration.between(at, reference)
    return when {
        elapsed.toMinutes() < 1 -> chatStringResource(ChatStringIds.now)
        elapsed.toHours() < 1 -> chatStringResource(ChatStringIds.minutesAgo)
        elapsed.toDays() < 1 -> chatStringResource(ChatStringIds.hoursAgo)
        else -> chatThreadDateLabel(
            day = at.atZone(ZoneId.systemDefault()).toLocalDate(),
            referenceDate = reference.atZone(ZoneId.systemDefault()).toLocalDate(),
        )
    }
}
