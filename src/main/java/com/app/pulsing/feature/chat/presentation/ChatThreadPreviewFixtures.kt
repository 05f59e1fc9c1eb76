/*
 * Builds fixed sample chat data for Compose previews: peers of each kind, a match context, a short
 * message history, a conversation and initiation states. The pieces share ids so they stay
 * consistent with one another. Every message carries conversationId "conversation-preview", which
 * is also the conversation's id, and incoming messages use the full peer's userId. The initiation
 * and its UI states reuse one matchId and the shared context. chatPreviewMessage is the base
 * builder that both chatPreviewMessages and ChatPreviewFactory call, and the two annotation
 * classes let a preview render once per locale.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.feature.chat.domain.model.ChatAvatar
import com.app.pulsing.feature.chat.domain.model.ChatAvatarKind
import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatLastMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatPeerKind
import com.app.pulsing.feature.chat.domain.model.ChatPendingMessage
import com.app.pulsing.feature.chat.domain.model.ChatPendingState
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

/**
 * The default peer for conversations and initiations, and the only peer here with both a
 * displayName and a username. Its userId matches the senderUserId that chatPreviewMessage gives to
 * incoming messages.
 */
internal val chatPreviewFullPeer =
    ChatPeer(
        userId = "peer-preview",
        kind = ChatPeerKind.Full,
        displayName = "کاربر نمونه",
        username = "sample.user",
        avatar = ChatAvatar(ChatAvatarKind.Placeholder),
        subscriptionTier = "gold",
        verificationLevel = "level_2",
    )

/**
 * Sets no displayName, only a username and a blurred-derivative avatar, to exercise the
 * private-preview peer kind.
 */
internal val chatPreviewPrivatePeer =
    ChatPeer(
        userId = "private-preview",
        kind = ChatPeerKind.PrivatePreview,
        username = "private_profile_24",
        avatar = ChatAvatar(ChatAvatarKind.BlurredDerivative),
        subscriptionTier = "featured",
        verificationLevel = "level_1",
    )

/**
 * Carries neither displayName nor username. Besides the placeholder avatar, displayLabel and
 * accountStatus are its only descriptive fields.
 */
internal val chatPreviewUnavailablePeer =
    ChatPeer(
        userId = "unavailable-preview",
        kind = ChatPeerKind.Unavailable,
        displayLabel = "Temporarily unavailable",
        avatar = ChatAvatar(ChatAvatarKind.Placeholder),
        accountStatus = "suspended",
    )

/**
 * Shared by chatPreviewConversation and chatPreviewInitiation. categoryPath is empty, and
 * publicationTierSnapshot repeats the full peer's subscriptionTier.
 */
internal val chatPreviewContext =
    ChatContext(
        matchId = "match-preview",
        sourcePulseId = "source-preview",
        peerPulseId = "peer-pulse-preview",
        title = "همراه برای طراحی یک محصول تازه",
        categoryPath = emptyList(),
        matchPercent = 88.0,
        publicationTierSnapshot = "gold",
    )

/**
 * Sequences run from 1 to 3 in order. The first message is incoming, so its deliveryState falls
 * back to the null default. The third replies to the first: its reply preview copies that
 * message's id, sequence and text, with referencedSenderRole "peer" because the first was built
 * with mine = false.
 */
internal val chatPreviewMessages =
    listOf(
        chatPreviewMessage(
            id = "message-preview-1",
            sequence = 1,
            mine = false,
            text = "سلام، برای هماهنگی دربارهٔ ایده آماده‌ام.",
            createdAt = "2026-08-22T11:02:00.000Z",
        ),
        chatPreviewMessage(
            id = "message-preview-2",
            sequence = 2,
            mine = true,
            text = "خیلی خوب است؛ نیازهای اصلی را مرور کنیم.",
            createdAt = "2026-08-23T14:54:00.000Z",
            deliveryState = ChatDeliveryState.Seen,
        ),
        chatPreviewMessage(
            id = "message-preview-3",
            sequence = 3,
            mine = true,
            text = "حتماً، زمان مناسب را هماهنگ می‌کنیم.",
            createdAt = "2026-08-23T15:12:00.000Z",
            reply =
                ChatReplyPreview.Text(
                    referencedMessageId = "message-preview-1",
                    type = "text",
                    schemaVersion = 1,
                    textSnippet = "سلام، برای هماهنگی دربارهٔ ایده آماده‌ام.",
                    referencedSequence = 1,
                    referencedSenderRole = "peer",
                ),
            deliveryState = ChatDeliveryState.Delivered,
        ),
    )

/**
 * Sequence fields mirror chatPreviewMessages: history starts after 0 and lastSequence 3 bounds the
 * three fixture messages, and unreadCount stays 0. lastMessage repeats the id, text and createdAt
 * of message-preview-3, and lastActivityAt matches that createdAt.
 */
internal fun chatPreviewConversation(
    peer: ChatPeer = chatPreviewFullPeer,
    viewerState: ChatViewerState = ChatViewerState.Active,
    permissions: ChatPermissions =
        ChatPermissions(
            canSend = true,
            canReply = true,
            canBlock = true,
        ),
): ChatConversation =
    ChatConversation(
        id = "conversation-preview",
        memberRevision = 2,
        policyRevision = 1,
        lastSequence = 3,
        context = chatPreviewContext,
        peer = peer,
        viewerState = viewerState,
        permissions = permissions,
        lastMessage =
            ChatLastMessage(
                id = "message-preview-3",
                sequence = 3,
                senderRole = "self",
                type = "text",
                schemaVersion = 1,
                createdAt = "2026-08-23T15:12:00.000Z",
                content = ChatMessageContent.Text("حتماً، زمان مناسب را هماهنگ می‌کنیم."),
                deliveryState = ChatDeliveryState.Seen,
            ),
        unreadCount = 0,
        createdAt = "2026-08-22T11:00:00.000Z",
        lastActivityAt = "2026-08-23T15:12:00.000Z",
        historyStartsAfterSequence = 0,
    )

/**
 * A Kotlin default may read an earlier parameter, so deliveryState depends on mine:
 * chatPreviewMessage(mine = true) gets Seen, and mine = false gets null. An explicit argument,
 * even null, replaces that default. mine also picks senderUserId and senderRole, while
 * conversationId, type and schemaVersion are the same for every message.
 */
internal fun chatPreviewMessage(
    id: String = "message-preview",
    sequence: Long = 1,
    mine: Boolean = true,
    text: String = "پیام نمونه برای پیش‌نمایش گفتگو",
    createdAt: String = "2026-08-23T15:12:00.000Z",
    reply: ChatReplyPreview? = null,
    deliveryState: ChatDeliveryState? = if (mine) ChatDeliveryState.Seen else null,
): ChatMessage =
    ChatMessage(
        id = id,
        conversationId = "conversation-preview",
        sequence = sequence,
        senderUserId = if (mine) "self-preview" else "peer-preview",
        senderRole = if (mine) "self" else "peer",
        createdAt = createdAt,
        type = "text",
        schemaVersion = 1,
        content = ChatMessageContent.Text(text),
        reply = reply,
        deliveryState = deliveryState,
    )

/**
 * Reuses the full peer and shared context, and matchId equals that context's id. Initial sending
 * with no send restriction lets the send path render.
 */
internal fun chatPreviewInitiation(): ChatInitiation =
    ChatInitiation(
        mode = ChatInitiationMode.New,
        matchId = "match-preview",
        peer = chatPreviewFullPeer,
        context = chatPreviewContext,
        permissions =
            ChatPermissions(
                canSendInitial = true,
                canBlock = true,
                sendRestriction = ChatSendRestriction.None,
            ),
    )

/**
 * A first message still on its way, so the pending bubble replaces the start hero.
 */
internal fun chatPreviewInitiationPendingState(): ChatInitiationUiState =
    ChatInitiationUiState(
        loading = false,
        initiation = chatPreviewInitiation(),
        sending = true,
        pending = ChatPendingMessage(clientMessageId = "initial-pending-preview", matchId = "match-preview"),
        pendingText = "سلام، برای هماهنگی آماده‌ام.",
    )

/**
 * A first message that failed for good, with its retry, edit and dismiss actions.
 */
internal fun chatPreviewInitiationFailedState(): ChatInitiationUiState =
    ChatInitiationUiState(
        loading = false,
        initiation = chatPreviewInitiation(),
        pending = ChatPendingMessage(
            clientMessageId = "initial-pending-preview",
            matchId = "match-preview",
            state = ChatPendingState.FailedPermanently,
        ),
        pendingText = "Would you like to review the prototype together?",
    )

/**
 * A multipreview annotation: putting it on a composable adds a preview with a background in the fa
 * locale, a right-to-left language.
 */
@Preview(name = "Chat RTL", locale = "fa", showBackground = true)
internal annotation class ChatRtlPreviews

/**
 * The same setup in the en locale, so applying both annotations shows one layout in each text
 * direction.
 */
@Preview(name = "Chat LTR", locale = "en", showBackground = true)
internal annotation class ChatPreviews

/**
 * Bubble fixtures built on chatPreviewMessage, so they share its conversation and timestamps.
 */
internal object ChatPreviewFactory {
    const val CAT_PREVIEW_NAME = "سارا کریمی"
    /**
     * Same text as the pendingText of chatPreviewInitiationFailedState, so bubble and initiation
     * previews can show matching copy.
     */
    const val PENDING_TEXT = "Would you like to review the prototype together?"

    /**
     * deliveryState is passed on even when it is null, so sampleMessage(isMine = true) has no
     * delivery state, unlike chatPreviewMessage's Seen default. senderRole is applied by copy
     * after the message is built. A caller can therefore set a role that disagrees with
     * senderUserId, which still follows isMine.
     */
    fun sampleMessage(
        isMine: Boolean = false,
        senderRole: String = if (isMine) "self" else "peer",
        deliveryState: ChatDeliveryState? = null,
    ): ChatMessage = chatPreviewMessage(mine = isMine, deliveryState = deliveryState).copy(senderRole = senderRole)

    /**
     * Unlike sampleMessage, this leaves deliveryState to chatPreviewMessage's default, so the
     * outgoing message shows Seen.
     */
    fun outgoingMessage(): ChatMessage = chatPreviewMessage(mine = true)

    /**
     * Keyed by conversationId rather than matchId, unlike the initiation pending fixtures. Every
     * call reuses the same clientMessageId; only the state varies.
     */
    fun pendingMessage(pendingState: ChatPendingState): ChatPendingMessage =
        ChatPendingMessage(clientMessageId = "pending-preview", conversationId = "conversation-preview", state = pendingState)
}
