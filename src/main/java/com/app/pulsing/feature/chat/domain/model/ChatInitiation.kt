/*
 * Bundles the data one chat initiation carries: mode, identifiers, visibility and history bounds,
 * peer, blocking flags, permissions and an optional quota.
 */
package com.app.pulsing.feature.chat.domain.model

/**
 * Only mode is required, because every other field has a default, so
 * ChatInitiation(ChatInitiationMode.New) gives null ids, false block flags and a default
 * ChatPermissions().
 */
data class ChatInitiation(
    val mode: ChatInitiationMode,
    val matchId: String? = null,
    val conversationId: String? = null,
    val isHidden: Boolean = false,
    val memberRevision: Long? = null,
    val visibilityEpoch: Long? = null,
    val historyStartsAfterSequence: Long? = null,
    val peer: ChatPeer? = null,
    val context: ChatContext? = null,
    val policyRevision: Long? = null,
    val blockedByMe: Boolean = false,
    val blockedByPeer: Boolean = false,
    val permissions: ChatPermissions = ChatPermissions(),
    val initiationQuota: ChatInitiationQuota? = null
)
