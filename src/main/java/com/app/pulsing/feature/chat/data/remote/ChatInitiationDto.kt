/*
 * Describes a reply to starting a chat as either an existing conversation, identified by id, or a
 * new one built from a match with peer, context, block flags and permissions.
 */
package com.app.pulsing.feature.chat.data.remote

sealed interface ChatInitiationDto {
    /**
     * Both cases carry this field, so callers can read it without checking which case they hold;
     * it may be null.
     */
    val initiationQuota: ChatInitiationQuotaDto?

    data class Existing(
        val conversationId: String,
        val isHidden: Boolean,
        val memberRevision: Long,
        val visibilityEpoch: Long,
        val historyStartsAfterSequence: Long,
        override val initiationQuota: ChatInitiationQuotaDto?,
    ) : ChatInitiationDto

    data class New(
        val matchId: String,
        val peer: ChatPeerDto,
        val context: ChatContextDto,
        val policyRevision: Long,
        val blockedByMe: Boolean,
        val blockedByPeer: Boolean,
        val permissions: ChatPermissionsDto,
        override val initiationQuota: ChatInitiationQuotaDto?,
    ) : ChatInitiationDto
}
