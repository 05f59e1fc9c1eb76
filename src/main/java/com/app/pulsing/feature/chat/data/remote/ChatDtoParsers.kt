/*
 * Turns org.json objects into chat DTOs, throwing ChatPayloadException when a discriminator or
 * enum-like string falls outside the accepted set. Peers, avatars, message contents and reply
 * previews are variants picked by a "kind" field, and each branch reads only the fields that its
 * variant carries. parseChatMessage and parseChatLastMessage share parseChatContent,
 * parseSenderRole and parseDeliveryState, so full messages and last-message previews are checked
 * by the same rules. Unknown content or reply-preview kinds become Unsupported with a fallback key
 * and version 2, while unknown peer or avatar kinds make the parse fail.
 */
package com.app.pulsing.feature.chat.data.remote

import org.json.JSONObject

internal fun parseChatSummary(data: JSONObject): ChatSummaryDto {
    // Only contract version 1 is accepted; any other value, such as 2, throws before any other
    // field is read, so a summary in another schema is never partly parsed.
    if (data.requiredInt("contractVersion") != 1) throw ChatPayloadException()
    return ChatSummaryDto(
        unreadMessages = data.requiredInt("unreadMessages"),
        unreadConversations = data.requiredInt("unreadConversations"),
        summaryRevision = data.requiredLong("summaryRevision"),
        chatSyncRevision = data.requiredLong("chatSyncRevision"),
        generatedAt = data.requiredString("generatedAt"),
        hasUnread = data.requiredBoolean("hasUnread")
    )
}

/**
 * Reads the badge fields directly, with no contract-version check, unlike parseChatSummary.
 */
internal fun parseChatAppIconBadge(data: JSONObject): ChatAppIconBadgeDto = ChatAppIconBadgeDto(
    total = data.requiredInt("total"),
    snapshotId = data.requiredString("snapshotId"),
    generatedAt = data.requiredString("generatedAt")
)

/**
 * The allowed avatar kinds depend on the peer variant: full peers accept original or placeholder,
 * private previews accept blurred_derivative or placeholder, and unavailable or deleted peers go
 * through parsePlaceholderAvatar. A full peer's visibility must be "public" or "private", and any
 * other string throws.
 */
internal fun parseChatPeer(value: JSONObject): ChatPeerDto = when (value.requiredString("kind")) {
    "full" -> ChatPeerDto.Full(
        userId = value.requiredString("userId"),
        displayName = value.requiredNullableString("displayName"),
        username = value.requiredNullableString("username"),
        avatar = parseChatAvatar(value.requiredObject("avatar"), setOf("original", "placeholder")),
        visibility = value.requiredString("visibility").takeIf { it == "public" || it == "private" }
            ?: throw ChatPayloadException(),
        connectionStatus = value.requiredString("connectionStatus"),
        subscriptionTier = value.requiredString("subscriptionTier"),
        verificationLevel = value.requiredString("verificationLevel"),
        accountStatus = value.requireValue("accountStatus", "active")
    )

    "private_preview" -> ChatPeerDto.PrivatePreview(
        userId = value.requiredString("userId"),
        username = value.requiredNullableString("username"),
        avatar = parseChatAvatar(
            value.requiredObject("avatar"),
            setOf("blurred_derivative", "placeholder")
        ),
        visibility = value.requireValue("visibility", "private"),
        connectionStatus = value.requiredString("connectionStatus"),
        subscriptionTier = value.requiredString("subscriptionTier"),
        verificationLevel = value.requiredString("verificationLevel")
    )

    "unavailable" -> ChatPeerDto.Unavailable(
        userId = value.requiredText("userId"),
        displayLabel = value.requiredString("displayLabel"),
        avatar = parsePlaceholderAvatar(value.requiredObject("avatar")),
        accountStatus = value.requireValue("accountStatus", "suspended")
    )

    "deleted" -> ChatPeerDto.Deleted(
        userId = value.requiredText("userId"),
        displayLabel = value.requiredString("displayLabel"),
        avatar = parsePlaceholderAvatar(value.requiredObject("avatar")),
        accountStatus = value.requireValue("accountStatus", "deleted")
    )

    else -> throw ChatPayloadException()
}

private fun parseChatAvatar(value: JSONObject, allowed: Set<String>): ChatAvatarDto {
    // takeIf runs before dispatch, so a kind outside the allowed set becomes null and falls to
    // else. For example, "original" with allowed {blurred_derivative, placeholder} throws even
    // though a branch names it. Placeholder reads no url.
    return when (value.requiredString("kind").takeIf { it in allowed }) {
        "original" -> ChatAvatarDto.Original(value.requiredString("url"))
        "blurred_derivative" -> ChatAvatarDto.BlurredDerivative(value.requiredString("url"))
        "placeholder" -> ChatAvatarDto.Placeholder
        else -> throw ChatPayloadException()
    }
}

private fun parsePlaceholderAvatar(value: JSONObject): ChatAvatarDto {
    // The result is discarded, and the call stays only for the check it makes on the kind field.
    value.requireValue("kind", "placeholder")
    return ChatAvatarDto.Placeholder
}

/**
 * categoryPath entries are mapped in array order into id/title pairs, so the list keeps the order
 * of the payload.
 */
internal fun parseChatContext(value: JSONObject): ChatContextDto = ChatContextDto(
    matchId = value.requiredString("matchId"),
    sourcePulseId = value.requiredString("sourcePulseId"),
    peerPulseId = value.requiredString("peerPulseId"),
    title = value.requiredText("title"),
    categoryPath = value.requiredArray("categoryPath").mapObjects {
        ChatCategoryPathItemDto(
            id = it.requiredString("id"),
            title = it.requiredString("title")
        )
    },
    matchPercent = value.requiredDouble("matchPercent"),
    publicationTierSnapshot = value.requiredString("publicationTierSnapshot")
)

/**
 * The initiation flag picks which permission fields are read. When it is true, only canSendInitial
 * is read, canSend and canReply are forced to false, and restrictionMessageKey is null. When it is
 * false, canSendInitial is false. canBlock, canUnblock and sendRestrictionReason are read in both
 * modes.
 */
internal fun parseChatPermissions(
    value: JSONObject,
    initiation: Boolean = false
): ChatPermissionsDto = ChatPermissionsDto(
    canSend = if (initiation) false else value.requiredBoolean("canSend"),
    canSendInitial = if (initiation) value.requiredBoolean("canSendInitial") else false,
    canReply = if (!initiation) value.requiredBoolean("canReply") else false,
    canBlock = value.requiredBoolean("canBlock"),
    canUnblock = value.requiredBoolean("canUnblock"),
    sendRestrictionReason = value.requiredNullableString("sendRestrictionReason"),
    restrictionMessageKey = if (initiation) null
    else value.requiredNullableString("restrictionMessageKey")
)

/**
 * Content is parsed with preview = false, so text comes from "text". An absent reply object gives
 * a null reply, not an error.
 */
internal fun parseChatMessage(value: JSONObject): ChatMessageDto = ChatMessageDto(
    messageId = value.requiredString("messageId"),
    conversationId = value.requiredString("conversationId"),
    sequence = value.requiredLong("sequence", minimum = 1L),
    senderUserId = value.requiredString("senderUserId"),
    senderRole = value.parseSenderRole(),
    createdAt = value.requiredString("createdAt"),
    type = value.requiredString("type"),
    schemaVersion = value.requiredInt("schemaVersion", minimum = 1),
    content = parseChatContent(value.requiredObject("content"), preview = false),
    reply = value.optionalObject("reply")?.let(::parseChatReply),
    deliveryState = value.parseDeliveryState()
)

/**
 * A lighter record than ChatMessageDto, with no conversation or sender id and no reply. Its
 * content comes from the "preview" object with preview = true, so text is read from "textPreview".
 */
internal fun parseChatLastMessage(value: JSONObject): ChatLastMessageDto = ChatLastMessageDto(
    messageId = value.requiredString("messageId"),
    sequence = value.requiredLong("sequence", minimum = 1L),
    senderRole = value.parseSenderRole(),
    type = value.requiredString("type"),
    schemaVersion = value.requiredInt("schemaVersion", minimum = 1),
    createdAt = value.requiredString("createdAt"),
    preview = parseChatContent(value.requiredObject("preview"), preview = true),
    deliveryState = value.parseDeliveryState()
)

private fun parseChatContent(value: JSONObject, preview: Boolean): ChatContentDto {
    // Unknown kinds do not throw. For example, kind "image" with no other fields yields
    // Unsupported("errors.chat.message_requires_update", 2). An explicit "unsupported" must carry
    // both fields, with the version passed a minimum of 2.
    return when (value.requiredString("kind")) {
        "text" -> ChatContentDto.Text(
            text = value.requiredString(if (preview) "textPreview" else "text")
        )

        "unsupported" -> ChatContentDto.Unsupported(
            placeholderKey = value.requiredString("placeholderKey"),
            requiredChatContractVersion = value.requiredInt("requiredChatContractVersion", minimum = 2)
        )

        else -> ChatContentDto.Unsupported(
            placeholderKey = value.optionalString("placeholderKey")
                ?: "errors.chat.message_requires_update",
            requiredChatContractVersion = value.optionalLong(
                "requiredChatContractVersion",
                minimum = 2
            )?.toInt() ?: 2
        )
    }
}

/**
 * The referenced sequence and sender role are optional, but messageId, type, schemaVersion and the
 * preview object are required.
 */
private fun parseChatReply(value: JSONObject): ChatReplyDto {
    val messageId = value.requiredString("referencedMessageId")
    val sequence = value.optionalLong("referencedSequence", minimum = 1)
    val role = value.optionalString("referencedSenderRole")
    // A missing role is allowed, and a present role must be "self" or "peer"; for example,
    // "system" throws.
    if (role != null && role != "self" && role != "peer") {
        throw ChatPayloadException()
    }
    val type = value.requiredString("type")
    val version = value.requiredInt("schemaVersion", minimum = 1)
    val preview = value.requiredObject("preview")
    // This follows the same fallback as parseChatContent: a preview kind it does not recognise
    // becomes Unsupported with the default key and version 2. Each constructor takes messageId,
    // type and version first, and sequence and role last.
    return when (preview.requiredString("kind")) {
        "text" -> ChatReplyDto.Text(
            messageId,
            type,
            version,
            preview.requiredString("textSnippet"),
            sequence,
            role
        )

        "hidden" -> ChatReplyDto.Hidden(
            messageId,
            type,
            version,
            preview.requiredString("placeholderKey"),
            sequence,
            role
        )

        "unsupported" -> ChatReplyDto.Unsupported(
            messageId,
            type,
            version,
            preview.requiredString("placeholderKey"),
            preview.requiredInt("requiredChatContractVersion", minimum = 2),
            sequence,
            role
        )

        else -> ChatReplyDto.Unsupported(
            messageId,
            type,
            version,
            preview.optionalString("placeholderKey") ?: "errors.chat.message_requires_update",
            preview.optionalLong(
                "requiredChatContractVersion",
                minimum = 2
            )?.toInt() ?: 2,
            sequence,
            role
        )
    }
}

/**
 * Shared by both message parsers, so a sender role other than "self" or "peer" throws in either
 * one.
 */
private fun JSONObject.parseSenderRole(): String {
    return requiredString("senderRole").takeIf { it == "self" || it == "peer" }
        ?: throw ChatPayloadException()
}

private fun JSONObject.parseDeliveryState(): String? {
    val value = requiredNullableString("deliveryState")
    // The inner if yields null both for a missing value and for an unknown string, so the elvis
    // tells them apart. null gives null, "seen" gives "seen", and "read" throws.
    return (
        if (value in setOf("sent", "delivered", "seen")) value else null
        ) ?: if (value == null) null else throw ChatPayloadException()
}
