/*
 * Immutable app icon badge count, tied to the snapshot and generation time it came from.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatAppIconBadge(
    val total: Int,
    val snapshotId: String,
    val generatedAt: String
)
