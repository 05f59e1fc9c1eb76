/*
 * Immutable value holding a chat's match context; as a data class, its equality and copy cover
 * every field.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatContextDto(
    val matchId: String,
    val sourcePulseId: String,
    val peerPulseId: String,
    val title: String,
    val categoryPath: List<ChatCategoryPathItemDto>,
    val matchPercent: Double,
    val publicationTierSnapshot: String,
)
