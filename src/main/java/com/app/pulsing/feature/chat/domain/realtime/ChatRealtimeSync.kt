/*
 * Groups the member and policy revisions, the last sequence number and the viewer's visibility
 * state.
 */
package com.app.pulsing.feature.chat.domain.realtime

import com.app.pulsing.feature.chat.domain.model.ChatViewerVisibility

data class ChatRealtimeSync(
    val memberRevision: Long,
    val policyRevision: Long,
    val lastSequence: Long,
    val viewerVisibility: ChatViewerVisibility,
)
