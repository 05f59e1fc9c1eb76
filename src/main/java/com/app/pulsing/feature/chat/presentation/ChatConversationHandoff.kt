/*
 * Bundles a required conversation id with optional peer, context, created message and initiation
 * quota; each optional field defaults to null when not supplied.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatContext
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota
import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPeer

data class ChatConversationHandoff(
    val conversationId: String,
    val peer: ChatPeer? = null,
    val context: ChatContext? = null,
    val createdMessage: ChatMessage? = null,
    val initiationQuota: ChatInitiationQuota? = null
)
