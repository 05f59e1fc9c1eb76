package com.app.pulsing.feature.chat.data.mapper

import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.feature.chat.data.remote.ChatAppIconBadgeDto
import com.app.pulsing.feature.chat.data.remote.ChatAvatarDto
import com.app.pulsing.feature.chat.data.remote.ChatContentDto
import com.app.pulsing.feature.chat.data.remote.ChatContextDto
import com.app.pulsing.feature.chat.data.remote.ChatConversationDto
import com.app.pulsing.feature.chat.data.remote.ChatGoalDto
import com.app.pulsing.feature.chat.data.remote.ChatHistoryDto
import com.app.pulsing.feature.chat.data.remote.ChatInitiationDto
import com.app.pulsing.feature.chat.data.remote.ChatInitiationQuotaDto
import com.app.pulsing.feature.chat.data.remote.ChatLastMessageDto
import com.app.pulsing.feature.chat.data.remote.ChatMessageDto
import com.app.pulsing.feature.chat.data.remote.ChatMessageWriteResultDto
import com.app.pulsing.feature.chat.data.remote.ChatPageDto
import com.app.pulsing.feature.chat.data.remote.ChatPeerDto
import com.app.pulsing.feature.chat.data.remote.ChatPermissionsDto
import com.app.pulsing.feature.chat.data.remote.ChatPolicyResultDto
import com.app.pulsing.feature.chat.data.remote.ChatReceiptResultDto
import com.app.pulsing.feature.chat.data.remote.ChatReceiptSegmentDto
import com.app.pulsing.feature.chat.data.remote.ChatReplyDto
import com.app.pulsing.feature.chat.data.remote.ChatSummaryDto
import com.app.pulsing.feature.chat.data.remote.ChatSyncEnvelopeDto
import com.app.pulsing.feature.chat.data.remote.ChatViewerVisibilityDto
import com.app.pulsing.feature.chat.data.remote.ChatVisibilityResultDto
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatAvatar
import com.app.pulsing.feature.chat.domain.model.ChatAvatarKind
import com.app.pulsing.feature.chat.domain.model.ChatCategoryPathItem
import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatDeliveryState
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationMode
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatLastMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatMessageContent
import com.app.pulsing.feature.chat.domain.model.ChatMessageWriteResult
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatPeerKind
import com.app.pulsing.feature.chat.domain.model.ChatPermissions
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptSegment
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview
import com.app.pulsing.feature.chat.domain.model.ChatSendRestriction
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatSyncEnvelope
import com.app.pulsing.feature.chat.domain.model.ChatViewerState
import com.app.pulsing.feature.chat.domain.model.ChatViewerVisibility
import com.app.pulsing.feature.chat.domain.model.ChatVisibilityResult

/**
 * Copies every field one to one; hasUnread is taken as sent and is not derived from the two unread
 * counts.
 */
internal fun ChatSummaryDto.toDomain(): ChatSummary = ChatSummary(
    unreadMessages = unreadMessages,
    unreadConversations = unreadConversations,
    summaryRevision = summaryRevision,
    chatSyncRevision = chatSyncRevision,
    generatedAt = generatedAt,
    hasUnread = hasUnread,
)

/**
 * Copies the badge as sent; total is not checked against any per-conversation counts.
 */
internal fun ChatAppIconBadgeDto.toDomain(): ChatAppIconBadge = ChatAppIconBadge(
    total = total,
    snapshotId = snapshotId,
    generatedAt = generatedAt,
)

/**
 * The optional sync block supplies chatSyncRevision, lastSequence, visibilityEpoch and
 * viewerVisibility, which all become null when sync is absent. peerReceiptSegments becomes an
 * empty list through orEmpty in that case, so an empty list alone cannot tell a missing sync from
 * a sync with no segments. An unknown viewerState string maps to Active.
 */
internal fun ChatConversationDto.toDomain(): ChatConversation = ChatConversation(
    id = conversationId,
    memberRevision = memberRevision,
    policyRevision = policyRevision,
    context = context.toDomain(),
    peer = peer.toDomain(),
    viewerState = viewerState.toViewerState(),
    permissions = permissions.toDomain(),
    lastMessage = lastMessage?.toDomain(),
    unreadCount = unreadCount,
    historyStartsAfterSequence = historyStartsAfterSequence,
    createdAt = createdAt,
    lastActivityAt = lastActivityAt,
    chatSyncRevision = sync?.chatSyncRevision,
    lastSequence = sync?.lastSequence,
    visibilityEpoch = sync?.visibilityEpoch,
    viewerVisibility = sync?.viewerVisibility?.toDomain(),
    peerReceiptSegments = sync?.peerReceiptSegments?.map { it.toDomain() }.orEmpty(),
    initiationQuota = initiationQuota?.toDomain(),
)

/**
 * Existing fills the conversation-side fields (id, hidden flag, member revision, visibility). New
 * fills the peer, context, policy, blocking flags and permissions. Fields a branch does not name
 * take ChatInitiation's default values. Both branches map initiationQuota, which throws if its
 * tier string is unrecognised.
 */
internal fun ChatInitiationDto.toDomain(): ChatInitiation = when (this) {
    is ChatInitiationDto.Existing -> ChatInitiation(
        mode = ChatInitiationMode.Existing,
        conversationId = conversationId,
        isHidden = isHidden,
        memberRevision = memberRevision,
        visibilityEpoch = visibilityEpoch,
        historyStartsAfterSequence = historyStartsAfterSequence,
        initiationQuota = initiationQuota?.toDomain(),
    )
    is ChatInitiationDto.New -> ChatInitiation(
        mode = ChatInitiationMode.New,
        matchId = matchId,
        peer = peer.toDomain(),
        context = context.toDomain(),
        policyRevision = policyRevision,
        blockedByMe = blockedByMe,
        blockedByPeer = blockedByPeer,
        permissions = permissions.toDomain(),
        initiationQuota = initiationQuota?.toDomain(),
    )
}

/**
 * Messages keep the order they arrive in, and sync is required here. A bad quota is not involved,
 * but any message with an unmapped content or reply variant cannot reach this point because those
 * whens are exhaustive.
 */
internal fun ChatHistoryDto.toDomain(): ChatHistory = ChatHistory(
    messages = messages.map(ChatMessageDto::toDomain),
    sync = sync.toDomain(),
)

/**
 * replayed is passed through untouched; the quota, when present, goes through the throwing tier
 * mapper.
 */
internal fun ChatMessageWriteResultDto.toDomain(): ChatMessageWriteResult = ChatMessageWriteResult(
    conversationId = conversationId,
    message = message.toDomain(),
    replayed = replayed,
    initiationQuota = initiationQuota?.toDomain(),
)

/**
 * Only the exact lowercase strings "featured", "free" and "gold" are accepted. Any other value,
 * for example "Gold" or "premium", throws IllegalStateException through error(), so callers must
 * validate the tier first. limit, used and remaining are copied without checking that they agree
 * with each other.
 */
internal fun ChatInitiationQuotaDto.toDomain(): ChatInitiationQuota = ChatInitiationQuota(
    tier = when (tier) {
        "featured" -> SubscriptionTier.Featured
        "free" -> SubscriptionTier.Free
        "gold" -> SubscriptionTier.Gold
        else -> error("Quota tier must be validated before mapping.")
    },
    limit = limit,
    used = used,
    remaining = remaining,
    windowStartedAt = windowStartedAt,
    resetAt = resetAt,
    exhausted = exhausted,
    enforced = enforced,
)

/**
 * The single segment is mapped with the shared receipt segment mapper.
 */
internal fun ChatReceiptResultDto.toDomain(): ChatReceiptResult = ChatReceiptResult(
    updated = updated,
    kind = kind,
    segment = segment.toDomain(),
    chatSyncRevision = chatSyncRevision,
    peerChatSyncRevision = peerChatSyncRevision,
)

/**
 * Copies the result as sent, including both revision counters, so callers can compare them with
 * their cached values.
 */
internal fun ChatVisibilityResultDto.toDomain(): ChatVisibilityResult = ChatVisibilityResult(
    updated = updated,
    replayed = replayed,
    hidden = hidden,
    memberRevision = memberRevision,
    visibilityEpoch = visibilityEpoch,
    historyStartsAfterSequence = historyStartsAfterSequence,
    chatSyncRevision = chatSyncRevision,
    summaryRevision = summaryRevision,
)

/**
 * Copies the blocking flags only; the matching send restriction is not recomputed here and arrives
 * through the permissions mapper instead.
 */
internal fun ChatPolicyResultDto.toDomain(): ChatPolicyResult = ChatPolicyResult(
    updated = updated,
    replayed = replayed,
    policyRevision = policyRevision,
    blockedByMe = blockedByMe,
    blockedByPeer = blockedByPeer,
    chatSyncRevision = chatSyncRevision,
)

/**
 * Copies goal counts and the activity time unchanged.
 */
internal fun ChatGoalDto.toDomain(): ChatGoal = ChatGoal(
    sourcePulseId = sourcePulseId,
    title = title,
    conversationCount = conversationCount,
    unreadCount = unreadCount,
    lastActivityAt = lastActivityAt,
)

internal fun <D, T> ChatPageDto<D>.toDomain(transform: (D) -> T): ChatPage<T> = ChatPage(
    items = items.map(transform),
    nextCursor = nextCursor,
)

/**
 * Rebuilds categoryPath in the same order; the other context fields are copied.
 */
private fun ChatContextDto.toDomain(): ChatContext = ChatContext(
    matchId = matchId,
    sourcePulseId = sourcePulseId,
    peerPulseId = peerPulseId,
    title = title,
    categoryPath = categoryPath.map {
        // Each path item is rebuilt from its id and title only.
        ChatCategoryPathItem(id = it.id, title = it.title)
    },
    matchPercent = matchPercent,
    publicationTierSnapshot = publicationTierSnapshot,
)

/**
 * kind records which variant arrived. Full carries the display name, username and profile fields.
 * PrivatePreview has no displayName, and its accountStatus is fixed to "active" rather than read
 * from the DTO. Deleted and Unavailable carry only displayLabel, avatar and accountStatus, so
 * their other ChatPeer fields take default values.
 */
private fun ChatPeerDto.toDomain(): ChatPeer = when (this) {
    is ChatPeerDto.Full -> ChatPeer(
        userId = userId,
        kind = ChatPeerKind.Full,
        displayName = displayName,
        username = username,
        avatar = avatar.toDomain(),
        visibility = visibility,
        connectionStatus = connectionStatus,
        subscriptionTier = subscriptionTier,
        verificationLevel = verificationLevel,
        accountStatus = accountStatus,
    )
    is ChatPeerDto.PrivatePreview -> ChatPeer(
        userId = userId,
        kind = ChatPeerKind.PrivatePreview,
        username = username,
        avatar = avatar.toDomain(),
        visibility = visibility,
        connectionStatus = connectionStatus,
        subscriptionTier = subscriptionTier,
        verificationLevel = verificationLevel,
        accountStatus = "active",
    )
    is ChatPeerDto.Deleted -> ChatPeer(
        userId = userId,
        kind = ChatPeerKind.Deleted,
        displayLabel = displayLabel,
        avatar = avatar.toDomain(),
        accountStatus = accountStatus,
    )
    is ChatPeerDto.Unavailable -> ChatPeer(
        userId = userId,
        kind = ChatPeerKind.Unavailable,
        displayLabel = displayLabel,
        avatar = avatar.toDomain(),
        accountStatus = accountStatus,
    )
}

/**
 * Original and BlurredDerivative keep their url, and only the kind tells them apart in the domain
 * model.
 */
private fun ChatAvatarDto.toDomain(): ChatAvatar = when (this) {
    is ChatAvatarDto.Original -> ChatAvatar(ChatAvatarKind.Original, url)
    is ChatAvatarDto.BlurredDerivative -> ChatAvatar(ChatAvatarKind.BlurredDerivative, url)
    // Placeholder is matched without `is`, so it is a single object; the resulting avatar is built
    // without a url argument.
    ChatAvatarDto.Placeholder -> ChatAvatar(ChatAvatarKind.Placeholder)
}

/**
 * The boolean flags are copied. The nullable reason string goes through toRestriction, where null
 * means no restriction.
 */
private fun ChatPermissionsDto.toDomain(): ChatPermissions = ChatPermissions(
    canSend = canSend,
    canSendInitial = canSendInitial,
    canReply = canReply,
    canBlock = canBlock,
    canUnblock = canUnblock,
    sendRestriction = sendRestrictionReason.toRestriction(),
    restrictionMessageKey = restrictionMessageKey,
)

/**
 * id comes from messageId. A missing reply stays null, and an absent or unrecognised delivery
 * state becomes null.
 */
internal fun ChatMessageDto.toDomain(): ChatMessage = ChatMessage(
    id = messageId,
    conversationId = conversationId,
    sequence = sequence,
    senderUserId = senderUserId,
    senderRole = senderRole,
    createdAt = createdAt,
    type = type,
    schemaVersion = schemaVersion,
    content = content.toDomain(),
    reply = reply?.toDomain(),
    deliveryState = deliveryState.toDelivery(),
)

/**
 * The preview is mapped with the same content mapper as full messages. No conversation id or
 * sender user id is carried over, only the sender role.
 */
private fun ChatLastMessageDto.toDomain(): ChatLastMessage = ChatLastMessage(
    id = messageId,
    sequence = sequence,
    senderRole = senderRole,
    type = type,
    schemaVersion = schemaVersion,
    createdAt = createdAt,
    content = preview.toDomain(),
    deliveryState = deliveryState.toDelivery(),
)

/**
 * Unsupported content keeps its placeholderKey and requiredChatContractVersion rather than
 * dropping the message.
 */
private fun ChatContentDto.toDomain(): ChatMessageContent = when (this) {
    is ChatContentDto.Text -> ChatMessageContent.Text(text)
    is ChatContentDto.Unsupported -> ChatMessageContent.Unsupported(
        placeholderKey = placeholderKey,
        requiredChatContractVersion = requiredChatContractVersion,
    )
}

/**
 * All three variants keep the referenced message id, type, schema version, sequence and sender
 * role. Text adds the snippet, Hidden adds a placeholder key, and Unsupported adds a placeholder
 * key plus the required contract version.
 */
private fun ChatReplyDto.toDomain(): ChatReplyPreview = when (this) {
    is ChatReplyDto.Text -> ChatReplyPreview.Text(
        referencedMessageId = referencedMessageId,
        type = type,
        schemaVersion = schemaVersion,
        textSnippet = textSnippet,
        referencedSequence = referencedSequence,
        referencedSenderRole = referencedSenderRole,
    )
    is ChatReplyDto.Hidden -> ChatReplyPreview.Hidden(
        referencedMessageId = referencedMessageId,
        type = type,
        schemaVersion = schemaVersion,
        placeholderKey = placeholderKey,
        referencedSequence = referencedSequence,
        referencedSenderRole = referencedSenderRole,
    )
    is ChatReplyDto.Unsupported -> ChatReplyPreview.Unsupported(
        referencedMessageId = referencedMessageId,
        type = type,
        schemaVersion = schemaVersion,
        placeholderKey = placeholderKey,
        requiredChatContractVersion = requiredChatContractVersion,
        referencedSequence = referencedSequence,
        referencedSenderRole = referencedSenderRole,
    )
}

/**
 * Unlike the optional sync block in the conversation DTO, viewerVisibility and peerReceiptSegments
 * are required here and are always mapped.
 */
private fun ChatSyncEnvelopeDto.toDomain(): ChatSyncEnvelope = ChatSyncEnvelope(
    chatSyncRevision = chatSyncRevision,
    memberRevision = memberRevision,
    policyRevision = policyRevision,
    lastSequence = lastSequence,
    visibilityEpoch = visibilityEpoch,
    historyStartsAfterSequence = historyStartsAfterSequence,
    viewerVisibility = viewerVisibility.toDomain(),
    peerReceiptSegments = peerReceiptSegments.map(ChatReceiptSegmentDto::toDomain),
)

/**
 * Internal so that both this file's conversation and envelope mappers and other callers can reuse
 * it; the two fields are copied.
 */
internal fun ChatViewerVisibilityDto.toDomain(): ChatViewerVisibility = ChatViewerVisibility(
    visibilityEpoch = visibilityEpoch,
    historyStartsAfterSequence = historyStartsAfterSequence,
)

/**
 * Copies the sequence bounds and receipt revision without checking their order; it is shared by
 * the conversation, envelope and receipt-result mappers.
 */
internal fun ChatReceiptSegmentDto.toDomain(): ChatReceiptSegment = ChatReceiptSegment(
    visibilityEpoch = visibilityEpoch,
    visibleAfterSequence = visibleAfterSequence,
    closedAtSequence = closedAtSequence,
    deliveredThroughSequence = deliveredThroughSequence,
    seenThroughSequence = seenThroughSequence,
    receiptRevision = receiptRevision,
)

/**
 * Only "waiting" and "pending_reply" are recognised. Every other string, including an unexpected
 * one such as "archived", becomes Active.
 */
private fun String.toViewerState(): ChatViewerState = when (this) {
    "waiting" -> ChatViewerState.Waiting
    "pending_reply" -> ChatViewerState.PendingReply
    else -> ChatViewerState.Active
}

/**
 * null gives None, while any unrecognised non-null reason gives Unknown. For example, "muted"
 * becomes Unknown, so a new reason still differs from no restriction at all.
 */
private fun String?.toRestriction(): ChatSendRestriction = when (this) {
    null -> ChatSendRestriction.None
    "blocked_both" -> ChatSendRestriction.BlockedBoth
    "blocked_by_me" -> ChatSendRestriction.BlockedByMe
    "blocked_by_peer" -> ChatSendRestriction.BlockedByPeer
    "waiting_for_reply" -> ChatSendRestriction.WaitingForReply
    "initiation_quota_reached" -> ChatSendRestriction.InitiationQuotaReached
    "peer_unavailable" -> ChatSendRestriction.PeerUnavailable
    else -> ChatSendRestriction.Unknown
}

/**
 * Unknown strings and null both give null. For example, "failed" becomes null, which is
 * indistinguishable from a message with no delivery state.
 */
private fun String?.toDelivery(): ChatDeliveryState? = when (this) {
    "sent" -> ChatDeliveryState.Sent
    "delivered" -> ChatDeliveryState.Delivered
    "seen" -> ChatDeliveryState.Seen
    else -> null
}
