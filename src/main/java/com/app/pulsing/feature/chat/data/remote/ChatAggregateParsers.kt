/*
 * Converts JSON objects from chat endpoints into DTOs, checking string values against fixed sets
 * and throwing ChatPayloadException when a check here fails. Page and result parsers hand nested
 * objects to shared parsers for conversations, quota, sync envelopes and receipt segments.
 * parseSyncEnvelope and parseReceiptSegment read their fields from whatever object they are given,
 * so some callers pass the top-level object rather than a nested one. The functions keep no state
 * and need no call order.
 */
package com.app.pulsing.feature.chat.data.remote

import java.time.Instant

import org.json.JSONObject

/**
 * Accepted viewerState values; parseChatConversation throws ChatPayloadException for any other
 * string, such as "archived".
 */
private val VIEWER_STATES = setOf("waiting", "pending_reply", "active")

/**
 * Accepted quota tiers; parseChatInitiationQuota rejects any tier outside this set.
 */
private val INITIATION_QUOTA_TIERS = setOf("free", "featured", "gold")

/**
 * Each item goes through parseChatConversation, and the cursor is read with
 * requiredNullableString, so it may come back null.
 */
internal fun parseConversationPage(data: JSONObject): ChatPageDto<ChatConversationDto> = ChatPageDto(
    items = data.requiredArray("items").mapObjects(::parseChatConversation),
    nextCursor = data.requiredNullableString("nextCursor"),
)

/**
 * Goal items are built inline instead of through a shared parser, and title is read with
 * requiredText rather than requiredString.
 */
internal fun parseGoalPage(data: JSONObject): ChatPageDto<ChatGoalDto> = ChatPageDto(
    items = data.requiredArray("items").mapObjects { item ->
        ChatGoalDto(
            sourcePulseId = item.requiredString("sourcePulseId"),
            title = item.requiredText("title"),
            conversationCount = item.requiredInt("conversationCount"),
            unreadCount = item.requiredInt("unreadCount"),
            lastActivityAt = item.requiredString("lastActivityAt"),
        )
    },
    nextCursor = data.requiredNullableString("nextCursor"),
)

/**
 * Builds one conversation from nested context, peerPresentation and permissions objects, and
 * checks viewerState against VIEWER_STATES; lastMessage and initiationQuota may be absent and then
 * become null.
 */
internal fun parseChatConversation(value: JSONObject): ChatConversationDto {
    // The envelope is built only when chatSyncRevision is present, and its revision and sequence
    // fields then come from this same object, not from a nested one.
    val syncEnvelope = if (value.has("chatSyncRevision")) parseSyncEnvelope(value) else null
    return ChatConversationDto(
        conversationId = value.requiredString("conversationId"),
        memberRevision = value.requiredLong("memberRevision", 1L),
        policyRevision = value.requiredLong("policyRevision"),
        context = parseChatContext(value.requiredObject("context")),
        peer = parseChatPeer(value.requiredObject("peerPresentation")),
        viewerState = value.requiredString("viewerState").takeIf(VIEWER_STATES::contains)
            ?: throw ChatPayloadException(),
        permissions = parseChatPermissions(value.requiredObject("permissions")),
        lastMessage = value.optionalObject("lastMessage")?.let(::parseChatLastMessage),
        unreadCount = value.requiredInt("unreadCount"),
        historyStartsAfterSequence = value.requiredLong("historyStartsAfterSequence"),
        createdAt = value.requiredString("createdAt"),
        lastActivityAt = value.requiredString("lastActivityAt"),
        sync = syncEnvelope,
        initiationQuota = value.optionalObject("initiationQuota")?.let(::parseChatInitiationQuota),
    )
}

/**
 * Branches on mode: "existing" carries the conversation id with its hidden flag and visibility
 * fields, while "new" carries matchId, peer, context and both block flags. Only the "new" branch
 * parses permissions with initiation = true, and any other mode throws.
 */
internal fun parseChatInitiation(data: JSONObject): ChatInitiationDto = when (data.requiredString("mode")) {
    "existing" -> ChatInitiationDto.Existing(
        conversationId = data.requiredString("conversationId"),
        isHidden = data.requiredBoolean("isHidden"),
        memberRevision = data.requiredLong("memberRevision", 1L),
        visibilityEpoch = data.requiredLong("visibilityEpoch"),
        historyStartsAfterSequence = data.requiredLong("historyStartsAfterSequence"),
        initiationQuota = data.optionalObject("initiationQuota")?.let(::parseChatInitiationQuota),
    )

    "new" -> ChatInitiationDto.New(
        matchId = data.requiredString("matchId"),
        peer = parseChatPeer(data.requiredObject("peerPresentation")),
        context = parseChatContext(data.requiredObject("context")),
        policyRevision = data.requiredLong("policyRevision"),
        blockedByMe = data.requiredBoolean("blockedByMe"),
        blockedByPeer = data.requiredBoolean("blockedByPeer"),
        permissions = parseChatPermissions(data.requiredObject("permissions"), initiation = true),
        initiationQuota = data.optionalObject("initiationQuota")?.let(::parseChatInitiationQuota),
    )

    else -> throw ChatPayloadException()
}

/**
 * Unlike a conversation, history always needs a sync envelope, and it is read from the top-level
 * object next to the messages array.
 */
internal fun parseChatHistory(data: JSONObject): ChatHistoryDto = ChatHistoryDto(
    messages = data.requiredArray("messages").mapObjects(::parseChatMessage),
    sync = parseSyncEnvelope(data),
)

/**
 * The message is parsed by parseChatMessage, replayed is passed through as sent, and a missing
 * quota object becomes null.
 */
internal fun parseMessageWriteResult(data: JSONObject): ChatMessageWriteResultDto = ChatMessageWriteResultDto(
    conversationId = data.requiredString("conversationId"),
    message = parseChatMessage(data.requiredObject("message")),
    replayed = data.requiredBoolean("replayed"),
    initiationQuota = data.optionalObject("initiationQuota")?.let(::parseChatInitiationQuota),
)

/**
 * used, remaining and exhausted are taken as sent and never checked against limit; a tier of
 * "silver", for example, throws.
 */
internal fun parseChatInitiationQuota(value: JSONObject): ChatInitiationQuotaDto = ChatInitiationQuotaDto(
    tier = value.requiredString("tier").takeIf(INITIATION_QUOTA_TIERS::contains)
        ?: throw ChatPayloadException(),
    limit = value.requiredInt("limit", 1),
    used = value.requiredInt("used"),
    remaining = value.requiredInt("remaining"),
    windowStartedAt = value.requiredNullableInstant("windowStartedAt"),
    resetAt = value.requiredNullableInstant("resetAt"),
    exhausted = value.requiredBoolean("exhausted"),
    enforced = value.requiredBoolean("enforced"),
)

// Validates that the value is an ISO-8601 instant but returns the raw string.
private fun JSONObject.requiredNullableInstant(name: String): String? {
    // A null value returns at once, so a missing time skips the parse check.
    val value = requiredNullableString(name) ?: return null
    // runCatching turns any exception from Instant.parse into ChatPayloadException, and the parsed
    // Instant itself is discarded.
    if (runCatching { Instant.parse(value) }.isFailure) {
        throw ChatPayloadException()
    }
    return value
}

/**
 * kind must be "delivered" or "seen". The segment fields are read from this top-level object, next
 * to updated and kind, and peerChatSyncRevision may be missing.
 */
internal fun parseReceiptResult(data: JSONObject): ChatReceiptResultDto = ChatReceiptResultDto(
    updated = data.requiredBoolean("updated"),
    kind = data.requiredString("kind").takeIf { it == "delivered" || it == "seen" }
        ?: throw ChatPayloadException(),
    segment = parseReceiptSegment(data),
    chatSyncRevision = data.requiredLong("chatSyncRevision"),
    peerChatSyncRevision = data.optionalLong("peerChatSyncRevision"),
)

/**
 * Maps a visibility change: the hidden flag comes with the new epoch, history start and both
 * revision counters, all required.
 */
internal fun parseVisibilityResult(data: JSONObject): ChatVisibilityResultDto = ChatVisibilityResultDto(
    updated = data.requiredBoolean("updated"),
    replayed = data.requiredBoolean("replayed"),
    hidden = data.requiredBoolean("hidden"),
    memberRevision = data.requiredLong("memberRevision", 1L),
    visibilityEpoch = data.requiredLong("visibilityEpoch"),
    historyStartsAfterSequence = data.requiredLong("historyStartsAfterSequence"),
    chatSyncRevision = data.requiredLong("chatSyncRevision"),
    summaryRevision = data.requiredLong("summaryRevision"),
)

/**
 * Maps a block-policy change; both block flags come with the new policyRevision and
 * chatSyncRevision.
 */
internal fun parsePolicyResult(data: JSONObject): ChatPolicyResultDto = ChatPolicyResultDto(
    updated = data.requiredBoolean("updated"),
    replayed = data.requiredBoolean("replayed"),
    policyRevision = data.requiredLong("policyRevision"),
    blockedByMe = data.requiredBoolean("blockedByMe"),
    blockedByPeer = data.requiredBoolean("blockedByPeer"),
    chatSyncRevision = data.requiredLong("chatSyncRevision"),
)

/**
 * visibilityEpoch and historyStartsAfterSequence are read twice, at top level and inside
 * viewerVisibility, and both copies are kept without being compared.
 */
private fun parseSyncEnvelope(data: JSONObject): ChatSyncEnvelopeDto = ChatSyncEnvelopeDto(
    chatSyncRevision = data.requiredLong("chatSyncRevision"),
    memberRevision = data.requiredLong("memberRevision", 1L),
    policyRevision = data.requiredLong("policyRevision"),
    lastSequence = data.requiredLong("lastSequence"),
    visibilityEpoch = data.requiredLong("visibilityEpoch"),
    historyStartsAfterSequence = data.requiredLong("historyStartsAfterSequence"),
    viewerVisibility = data.requiredObject("viewerVisibility").let { visibility ->
        ChatViewerVisibilityDto(
            visibilityEpoch = visibility.requiredLong("visibilityEpoch"),
            historyStartsAfterSequence = visibility.requiredLong("historyStartsAfterSequence"),
        )
    },
    peerReceiptSegments = data.requiredArray("peerReceiptSegments").mapObjects(::parseReceiptSegment),
)

/**
 * closedAtSequence may be absent, which leaves the segment open; every other sequence and revision
 * field is required.
 */
internal fun parseReceiptSegment(value: JSONObject): ChatReceiptSegmentDto = ChatReceiptSegmentDto(
    visibilityEpoch = value.requiredLong("visibilityEpoch"),
    visibleAfterSequence = value.requiredLong("visibleAfterSequence"),
    closedAtSequence = value.optionalLong("closedAtSequence"),
    deliveredThroughSequence = value.requiredLong("deliveredThroughSequence"),
    seenThroughSequence = value.requiredLong("seenThroughSequence"),
    receiptRevision = value.requiredLong("receiptRevision"),
)
