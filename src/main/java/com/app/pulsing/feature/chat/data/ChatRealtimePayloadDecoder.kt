/*
 * Turns JSON payloads of realtime chat events into ChatRealtimeHint values, and returns null
 * instead of throwing when a payload is missing or malformed. Each payload first passes the
 * chatContractVersion check, and then decode picks a builder by event name. Every builder except
 * decodeSyncRequired's reads shared metadata through metadata(), which validates the event id and
 * timestamp. Message events also check that the top-level envelope matches the embedded message,
 * and they require a sync snapshot. Invalidation events read that snapshot only when it is
 * present.
 */
package com.app.pulsing.feature.chat.data

import com.app.pulsing.feature.chat.data.mapper.toDomain
import com.app.pulsing.feature.chat.data.remote.ChatPayloadException
import com.app.pulsing.feature.chat.data.remote.ChatViewerVisibilityDto
import com.app.pulsing.feature.chat.data.remote.optionalLong
import com.app.pulsing.feature.chat.data.remote.optionalString
import com.app.pulsing.feature.chat.data.remote.requiredArray
import com.app.pulsing.feature.chat.data.remote.requiredBoolean
import com.app.pulsing.feature.chat.data.remote.requiredInt
import com.app.pulsing.feature.chat.data.remote.requiredLong
import com.app.pulsing.feature.chat.data.remote.requiredObject
import com.app.pulsing.feature.chat.data.remote.requiredString
import com.app.pulsing.feature.chat.data.remote.mapObjects
import com.app.pulsing.feature.chat.data.remote.parseChatMessage
import com.app.pulsing.feature.chat.data.remote.parseReceiptSegment
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeMetadata
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeSync

import java.time.Instant
import java.util.UUID

import org.json.JSONObject

object ChatRealtimePayloadDecoder {
    /**
     * The contract check runs before the dispatch, so a wrong version rejects every event type
     * alike. runCatching turns any exception in the chain into null, so a null payload and a
     * malformed one look the same to the caller.
     */
    fun decode(event: ChatRealtimeEventName, payload: JSONObject?): ChatRealtimeHint? =
        runCatching {
            val value = payload ?: throw ChatPayloadException()
            value.requireContract()
            when (event) {
                ChatRealtimeEventName.MessageCreated -> value.messageCreated()
                ChatRealtimeEventName.ReceiptUpdated -> value.receiptUpdated()
                ChatRealtimeEventName.BadgeUpdated -> value.badgeUpdated()
                ChatRealtimeEventName.ConversationInvalidated -> value.conversationInvalidated()
                ChatRealtimeEventName.PolicyInvalidated -> value.policyInvalidated()
            }
        }.getOrNull()

    /**
     * Takes no event name and reads no metadata. Only reason must be present, while both revision
     * fields may be absent, unlike metadata(), which requires them.
     */
    fun decodeSyncRequired(payload: JSONObject?): ChatRealtimeHint.SyncRequired? =
        runCatching {
            val value = payload ?: throw ChatPayloadException()
            value.requireContract()
            ChatRealtimeHint.SyncRequired(
                reason = value.requiredString("reason"),
                revisionScope = value.optionalString("revisionScope"),
                revisionValue = value.optionalLong("revisionValue"),
            )
        }.getOrNull()

    /**
     * Metadata and message are parsed and cross-checked before sync and receipts are read. A
     * mismatch stops decoding early, and decode returns null.
     */
    private fun JSONObject.messageCreated(): ChatRealtimeHint.MessageCreated {
        val metadata = metadata()
        val message = parseChatMessage(requiredObject("message")).toDomain()
        requireMessageEnvelope(metadata, message)
        return ChatRealtimeHint.MessageCreated(
            metadata = metadata,
            sync = sync(),
            message = message,
            peerReceiptSegments = requiredArray("peerReceiptSegments")
                .mapObjects(::parseReceiptSegment)
                .map { it.toDomain() },
        )
    }

    /**
     * Matches messageCreated except for updatedReceiptSegment. optJSONObject yields null when that
     * key is absent or not an object, so the field becomes null instead of failing.
     */
    private fun JSONObject.receiptUpdated(): ChatRealtimeHint.ReceiptUpdated {
        val metadata = metadata()
        val message = parseChatMessage(requiredObject("message")).toDomain()
        requireMessageEnvelope(metadata, message)
        return ChatRealtimeHint.ReceiptUpdated(
            metadata = metadata,
            sync = sync(),
            message = message,
            peerReceiptSegments = requiredArray("peerReceiptSegments")
                .mapObjects(::parseReceiptSegment)
                .map { it.toDomain() },
            updatedReceiptSegment = optJSONObject("updatedReceiptSegment")?.let(::parseReceiptSegment)?.toDomain(),
        )
    }

    /**
     * Carries no sync snapshot and no message, so no envelope check applies. Metadata is still
     * required, though conversationId inside it may be null.
     */
    private fun JSONObject.badgeUpdated(): ChatRealtimeHint.BadgeUpdated =
        ChatRealtimeHint.BadgeUpdated(
            metadata = metadata(),
            summaryRevision = requiredLong("summaryRevision"),
            unreadMessages = requiredInt("unreadMessages"),
            unreadConversations = requiredInt("unreadConversations"),
            hasUnread = requiredBoolean("hasUnread"),
        )

    /**
     * Shares its shape with policyInvalidated. Both sync and reason may be missing without
     * rejecting the event.
     */
    private fun JSONObject.conversationInvalidated(): ChatRealtimeHint.ConversationInvalidated =
        ChatRealtimeHint.ConversationInvalidated(
            metadata = metadata(),
            sync = optionalSync(),
            reason = optionalString("reason"),
        )

    private fun JSONObject.policyInvalidated(): ChatRealtimeHint.PolicyInvalidated =
        ChatRealtimeHint.PolicyInvalidated(
            metadata = metadata(),
            sync = optionalSync(),
            reason = optionalString("reason"),
        )

    private fun JSONObject.metadata(): ChatRealtimeMetadata {
        // eventId and occurredAt must parse, but are kept as their raw strings
        val eventId = requiredString("eventId")
        if (eventId.runCatching { UUID.fromString(this) }.isFailure) throw ChatPayloadException()
        val occurredAt = requiredString("occurredAt")
        if (occurredAt.runCatching { Instant.parse(this) }.isFailure) throw ChatPayloadException()
        // revisionScope and revisionValue are mandatory here for every event type that goes
        // through metadata().
        val metadata = ChatRealtimeMetadata(
            eventId = eventId,
            occurredAt = occurredAt,
            conversationId = optionalString("conversationId"),
            chatSyncRevision = requiredLong("chatSyncRevision"),
            revisionScope = requiredString("revisionScope"),
            revisionValue = requiredLong("revisionValue"),
        )
        return metadata
    }

    private fun JSONObject.requireMessageEnvelope(
        metadata: ChatRealtimeMetadata,
        message: ChatMessage,
    ) {
        // conversationId is optional in metadata, so when it is absent it is null. The check then
        // fails unless the message's conversationId is also null.
        if (metadata.conversationId != message.conversationId) throw ChatPayloadException()
        if (requiredString("subjectId") != message.id) throw ChatPayloadException()
        if (requiredLong("sequence", 1) != message.sequence) throw ChatPayloadException()
    }

    /**
     * The sync fields are read from the payload's top level, not from a nested object. Only
     * viewerVisibility is nested, and it is built through the DTO before conversion.
     */
    private fun JSONObject.sync(): ChatRealtimeSync =
        ChatRealtimeSync(
            memberRevision = requiredLong("memberRevision", 1),
            policyRevision = requiredLong("policyRevision"),
            lastSequence = requiredLong("lastSequence"),
            viewerVisibility = requiredObject("viewerVisibility").let { visibility ->
                ChatViewerVisibilityDto(
                    visibility.requiredLong("visibilityEpoch"),
                    visibility.requiredLong("historyStartsAfterSequence"),
                ).toDomain()
            },
        )

    private fun JSONObject.requireContract() {
        // For example, a payload with chatContractVersion 2 throws here, and decode or
        // decodeSyncRequired returns null.
        if (requiredInt("chatContractVersion") != 1) {
            throw ChatPayloadException()
        }
    }

    /**
     * Presence is judged by memberRevision alone. Once that key exists, the whole sync block must
     * be valid, or the event is rejected. Without it, the other sync keys are ignored.
     */
    private fun JSONObject.optionalSync(): ChatRealtimeSync? =
        if (has("memberRevision")) sync() else null
}
