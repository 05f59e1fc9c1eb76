/*
 * Summarizes one message: sequence, sender role, typed content and an optional delivery state,
 * with no conversation id or reply preview.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatLastMessage(
    val id: String,
    val sequence: Long,
    val senderRole: String,
    val type: String,
    val schemaVersion: Int,
    val createdAt: String,
    val content: ChatMessageContent,
    val deliveryState: ChatDeliveryState?,
) {
    /**
     * Empty string unless the content is Text.
     */
    val text: String
        get() = (content as? ChatMessageContent.Text)?.text ?: ""
}
