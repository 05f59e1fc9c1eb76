package com.app.pulsing.feature.chat.presentation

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
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction
import com.app.pulsing.feature.chat.domain.model.ChatViewerState

internal val chatPreviewFullPeer =
    ChatPeer(
        actorId = "peer-preview",
        kind = ChatPeerKind.Full,
        displayName = "کاربر نمونه",
        handle = "sample.user",
        avatar = ChatAvatar(ChatAvatarKind.Placeholder),
        tierName = "gold",
        membershipState = "level_2",
    )

/**
 * Leaves displayName unset and uses a blurred avatar, so previews show only the handle for this
 * kind.
 */
internal val chatPreviewPrivatePeer =
    ChatPeer(
        actorId = "private-preview",
        kind = ChatPeerKind.PrivatePreview,
        handle = "private_profile_24",
        avatar = ChatAvatar(ChatAvatarKind.BlurredDerivative),
        tierName = "featured",
        membershipState = "level_1",
    )

/**
 * Has no handle or display name; the unavailable reason and suspended account state are the only
 * details shown.
 */
internal val chatPreviewUnavailablePeer =
    ChatPeer(
        actorId = "unavailable-preview",
        kind = ChatPeerKind.Unavailable,
        unavailableReason = "Temporarily unavailable",
        avatar = ChatAvatar(ChatAvatarKind.Placeholder),
        accountState = "suspended",
    )

internal val chatPreviewContext =
    ChatContext(
        id = "match-preview",
        sourceId = "source-preview",
        peerActorId = "peer-pulse-preview",
        matchedOn = "همراه برای طراحی یک محصول تازه",
        highlights = emptyList(),
        harmonyScore = 88.0,
        tier = "gold",
    )

/**
 * Sequences 1 to 3 rise together with createdAt. The third message quotes the first by repeating
 * its id, sequence, text and "peer" appearance.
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
                    messageId = "message-preview-1",
                    messageType = "text",
                    schemaVersion = 1,
                    text = "سلام، برای هماهنگی دربارهٔ ایده آماده‌ام.",
                    sequence = 1,
                    senderAppearance = "peer",
                ),
            deliveryState = ChatDeliveryState.Delivered,
        ),
    )

/**
 * Sequence fields mirror chatPreviewMessages: firstSequence 1 and lastSequence 3 bound the three
 * fixture messages, and lastReadSequence equal to lastSequence is why unreadCount stays 0.
 * lastMessage repeats the id, text and createdAt of message-preview-3, and updatedAt matches that
 * createdAt.
 */
internal fun chatPreviewConversation(
    peer: ChatPeer = chatPreviewFullPeer,
    viewerState: ChatViewerState = ChatViewerState.Active,
    permissions: ChatPermissions =
        ChatPermissions(
            canStartConversation = true,
            canCompose = true,
            canSend = true,
        ),
): ChatConversation =
    ChatConversation(
        id = "conversation-preview",
        version = 2,
        lastSequence = 3,
        context = chatPreviewContext,
        peer = peer,
        viewerState = viewerState,
        permissions = permissions,
        lastMessage =
            ChatLastMessage(
                messageId = "message-preview-3",
                sequence = 3,
                senderAppearance = "self",
                messageType = "text",
                schemaVersion = 1,
                createdAt = "2026-08-23T15:12:00.000Z",
                preview = ChatMessageContent.Text("حتماً، زمان مناسب را هماهنگ می‌کنیم."),
                deliveryState = ChatDeliveryState.Seen,
            ),
        unreadCount = 0,
        mutedUntil = 0,
        createdAt = "2026-08-22T11:00:00.000Z",
        updatedAt = "2026-08-23T15:12:00.000Z",
        lastReadSequence = 3,
        firstSequence = 1,
    )

/**
 * The deliveryState default reads the earlier mine parameter, so own messages default to Seen and
 * peer messages carry no state. Sender id and appearance also follow mine, and conversationId
 * matches chatPreviewConversation's id.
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
        senderActorId = if (mine) "self-preview" else "peer-preview",
        senderAppearance = if (mine) "self" else "peer",
        createdAt = createdAt,
        messageType = "text",
        schemaVersion = 1,
        content = ChatMessageContent.Text(text),
        reply = reply,
        deliveryState = deliveryState,
    )

/**
 * Reuses the full peer and shared context, and matchId equals that context's id. One available
 * slot and no send restriction let the send path render.
 */
internal fun chatPreviewInitiation(): ChatInitiation =
    ChatInitiation(
        mode = ChatInitiationMode.New,
        matchId = "match-preview",
        peer = chatPreviewFullPeer,
        context = chatPreviewContext,
        availableSlots = 1,
        permissions =
            ChatPermissions(
                canViewTimeline = true,
                canSend = true,
                sendRestriction = ChatSendRestriction.None,
            ),
    )
