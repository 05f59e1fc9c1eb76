package com.app.pulsing.feature.chat.data.remote

sealed interface ChatReplyDto {
    val referencedMessageId: String
    val type: String
    val schemaVersion: Int
    val referencedSequence: Long?
    val referencedSenderRole: String?

    data class Text(
        override val referencedMessageId: String,
        override val type: String,
        override val schemaVersion: Int,
        val textSnippet: String,
        override val referencedSequence: Long?,
        override val referencedSenderRole: String?,
    ) : ChatReplyDto

    data class Hidden(
        override val referencedMessageId: String,
        override val type: String,
        override val schemaVersion: Int,
        val placeholderKey: String,
        override val referencedSequence: Long?,
        override val referencedSenderRole: String?,
    ) : ChatReplyDto

    data class Unsupported(
        override val referencedMessageId: String,
        override val type: String,
        override val schemaVersion: Int,
        val placeholderKey: String,
        val requiredChatContractVersion: Int,
        override val referencedSequence: Long?,
        override val referencedSenderRole: String?,
    ) : ChatReplyDto
}
