/*
 * Builds fixed sample chat data and registers Compose previews of the chat list and thread screens
 * in light and dark themes with Persian (RTL) and English (LTR) layouts. The private sample peer,
 * match context and messages feed the previewConversation factory, and the three preview functions
 * render screens from it. Each preview passes empty lambdas for every screen callback, so taps do
 * nothing.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.chat.domain.model.ChatAvatar
import com.app.pulsing.feature.chat.domain.model.ChatAvatarKind
import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatLastMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatPeerKind
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

/**
 * Full peer with a placeholder avatar; previewConversation uses it as the default peer.
 */
private val previewPeer = ChatPeer(
    userId = "peer-1",
    kind = ChatPeerKind.Full,
    displayName = "سارا احمدی",
    username = "@sara",
    avatar = ChatAvatar(kind = ChatAvatarKind.Placeholder),
    tierStyleKey = "gold",
    levelViewModel = "level_2"
)
/**
 * Private-preview peer with a blurred-derivative avatar and no displayName, for rendering the
 * restricted peer variant.
 */
private val previewPrivatePeer = ChatPeer(
    userId = "peer-2",
    kind = ChatPeerKind.PrivatePreview,
    username = "@private_user",
    avatar = ChatAvatar(kind = ChatAvatarKind.BlurredDerivative),
    tierStyleKey = "featured",
    levelViewModel = "level_1"
)
/**
 * Match context shared by every conversation that previewConversation builds; reasonCodes is
 * empty, so no reason chips have data.
 */
private val previewContext = ChatContext(
    matchId = "match-1",
    mePulseId = "pulse-1",
    peerPulseId = "pulse-2",
    sharedGoalPreview = "همراه برای کوهنوردی آخر هفته",
    reasonCodes = emptyList(),
    matchScore = 92.0,
    tierStyleKey = "gold"
)
/**
 * Two messages in seq order 1 then 2: one from self with Seen delivery state and one from the peer
 * with null delivery state, so the thread shows both bubble directions.
 */
private val previewMessages = listOf(
    ChatMessage(
        id = "message-1",
        conversationId = "conversation-1",
        seq = 1L,
        senderUserId = "self",
        direction = "self",
        createdAt = "2026-08-22T07:35:00.000Z",
        kind = "text",
        contentVersion = 1,
        content = ChatMessageContent.Text("Hi, shall we coordinate the route here?"),
        clientMessageId = null,
        deliveryState = ChatDeliveryState.Seen
    ),
    ChatMessage(
        id = "message-2",
        conversationId = "conversation-1",
        seq = 2L,
        senderUserId = "peer-1",
        direction = "peer",
        createdAt = "2026-08-22T07:40:00.000Z",
        kind = "text",
        contentVersion = 1,
        content = ChatMessageContent.Text("Yes, the northern trail works for me."),
        clientMessageId = null,
        deliveryState = null
    )
)

/**
 * The fa-rIR locale makes the preview lay out right to left. Unlike the English list preview, this
 * one has no ChatStringsProvider wrapper.
 */
@Preview(name = "Chat RTL Light", locale = "fa-rIR", showBackground = true)
@Composable
private fun ChatListPersianPreview() = PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
    // The ten empty lambdas fill ChatListScreen's callback parameters by position, so their order
    // must follow that signature.
    ChatListScreen(
        ChatListUiState(isLoading = false, conversations = listOf(previewConversation())),
        {}, {}, {}, {}, {}, {}, {}, {}, {}, {}
    )
}

@Preview(name = "Chat LTR Dark", locale = "en", showBackground = true)
@Composable
private fun ChatListEnglishPreview() {
    // This goal's sourcePulseId is the key used in matchedPeersByPulse and expandedPulseIds, so
    // the preview shows the pulse group already expanded with one matched conversation.
    val pulse = ChatGoal(
        sourcePulseId = "pulse-1", intentText = "Practice spoken English", version = 1,
        savedCount = 2, updatedAt = "2026-08-22T07:40:00.000Z"
    )
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        ChatStringsProvider(AppLanguage.English) {
            // The seventh callback is written as { _ -> } because it takes one argument, unlike
            // the other nine.
            ChatListScreen(
                ChatListUiState(
                    isLoading = false,
                    myPulses = listOf(pulse),
                    matchedPeersByPulse = mapOf(pulse.sourcePulseId to listOf(previewConversation())),
                    pulsesLoaded = true,
                    expandedPulseIds = setOf(pulse.sourcePulseId)
                ),
                {}, {}, {}, {}, {}, {}, { _ -> }, {}, {}, {}
            )
        }
    }
}

@Preview(name = "Chat Thread LTR Dark", locale = "en", showBackground = true)
@Composable
private fun ChatThreadEnglishPreview() = PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
    // Renders the sample thread using previewConversation's defaults and both sample messages.
    ChatThreadScreen(
        ChatThreadUiState(conversation = previewConversation(), messages = previewMessages),
        {}, {}, {}, {}, {}, {}, {}
    )
}

/**
 * The defaults give an active conversation with canSend true, zero unread messages and lastReadSeq
 * 0. lastMessage.id is derived from id, for example "last-conversation-1", and its seq 2 matches
 * the last entry in previewMessages.
 */
private fun previewConversation(
    id: String = "conversation-1",
    peer: ChatPeer = previewPeer,
    unreadCount: Int = 0,
    viewerState: ChatViewerState = ChatViewerState.Active
) = ChatConversation(
    id = id,
    serverVersion = 1L,
    aggregateVersion = 1L,
    matchContext = previewContext,
    peer = peer,
    viewerState = viewerState,
    permissions = ChatPermissions(
        canSend = true,
        canExitConversation = true
    ),
    lastMessage = ChatLastMessage(
        id = "last-$id",
        seq = 2L,
        direction = "peer",
        kind = "text",
        contentVersion = 1,
        createdAt = "2026-08-22T07:40:00.000Z",
        content = ChatMessageContent.Text("سلام، برای هماهنگی آماده\u200cام."),
        deliveryState = null
    ),
    unreadCount = unreadCount,
    lastReadSeq = 0L,
    startedAt = "2026-08-22T07:30:00.000Z",
    lastMessageAt = "2026-08-22T07:40:00.000Z",
    peerUsernameCurrent = 1L
)
