/*
 * Carries one outgoing message: a client-side id, its text and an optional reply target.
 */
package com.app.pulsing.feature.chat.domain.repository

data class ChatMessageCommand(
    val clientMessageId: String,
    val text: String,
    val replyToMessageId: String? = null,
)
