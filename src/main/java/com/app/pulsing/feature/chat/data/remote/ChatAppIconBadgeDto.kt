/*
 * Holds the badge total along with its snapshot id and generation time.
 */
package com.app.pulsing.feature.chat.data.remote

internal data class ChatAppIconBadgeDto(
    val total: Int,
    val snapshotId: String,
    val generatedAt: String,
)
