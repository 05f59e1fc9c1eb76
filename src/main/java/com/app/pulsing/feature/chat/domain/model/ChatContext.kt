/*
 * Immutable chat header data: match and pulse ids, title, category path, match percent and
 * publication tier snapshot.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatContext(
    val matchId: String,
    val sourcePulseId: String,
    val peerPulseId: String,
    val title: String,
    val categoryPath: List<ChatCategoryPathItem>,
    val matchPercent: Double,
    val publicationTierSnapshot: String
)
