/*
 * Chat content is either text or unsupported, with a placeholder key and required version.
 */
package com.app.pulsing.feature.chat.data.remote

sealed interface ChatContentDto {
    data class Text(val text: String) : ChatContentDto

    data class Unsupported(
        val placeholderKey: String,
        val requiredChatContractVersion: Int,
    ) : ChatContentDto
}
