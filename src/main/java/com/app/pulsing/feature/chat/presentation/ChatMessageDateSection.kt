/*
 * Pairs one calendar day with the chat messages grouped under it.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage
import java.time.LocalDate

internal data class ChatMessageDateSection(
    val day: LocalDate,
    val messages: List<ChatMessage>,
)
