/*
 * Message content is either plain text or an unsupported placeholder.
 */
package com.app.pulsing.feature.chat.domain.model

sealed interface ChatMessageContent {
    data class Text(val text: String) : ChatMessageContent

    /**
     * Holds a placeholder key and the contract version this content requires.
     */
    data class Unsupported(
        val placeholderKey: String,
        val requiredChatContractVersion: Int,
    ) : ChatMessageContent
}
