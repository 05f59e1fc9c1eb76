/*
 * Full chat message with its conversation, sender id and role, typed content, an optional reply
 * preview and an optional delivery state.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatMessage(
    val id: String,
    val conversationId: String,
    val sequence: Long,
    val senderUserId: String,
    val senderRole: String,
    val createdAt: String,
    val type: String,
    val schemaVersion: Int,
    val content: ChatMessageContent,
    val reply: ChatReplyPreview?,
    val deliveryState: ChatDeliveryState?,
) {
    /**
     * Only Text content yields text; Unsupported content gives an empty string.
     */
    val text: String
        get() = (content as? ChatMessageContent.Text)?.text ?: ""
}
