/*
 * Holds per-event realtime data: event id, occurrence time, optional conversation id, and revision
 * counters.
 */
package com.app.pulsing.feature.chat.domain.realtime

data class ChatRealtimeMetadata(
    val eventId: String,
    val occurredAt: String,
    val conversationId: String?,
    val chatSyncRevision: Long,
    val revisionScope: String,
    val revisionValue: Long,
)
