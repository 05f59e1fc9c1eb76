/*
 * Declares the chat data contract as suspend functions that each take an AppLanguage and return a
 * ChatResult. List calls page by an optional cursor and query, with a default limit of
 * DEFAULT_LIST_LIMIT (20). History loads default to the latest window and DEFAULT_HISTORY_LIMIT
 * (100). Writes split into message writes, receipts, and block or hide changes that carry an
 * expected revision and an idempotency key.
 */
package com.app.pulsing.feature.chat.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatMessageWriteResult
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptResult
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatVisibilityResult

interface ChatRepository {
    suspend fun conversations(
        language: AppLanguage,
        query: String? = null,
        cursor: String? = null,
        limit: Int = DEFAULT_LIST_LIMIT,
    ): ChatResult<ChatPage<ChatConversation>>

    suspend fun goals(
        language: AppLanguage,
        query: String? = null,
        cursor: String? = null,
        limit: Int = DEFAULT_LIST_LIMIT,
    ): ChatResult<ChatPage<ChatGoal>>

    /**
     * Same paging shape as conversations, narrowed by the required sourcePulseId.
     */
    suspend fun goalConversations(
        language: AppLanguage,
        sourcePulseId: String,
        query: String? = null,
        cursor: String? = null,
        limit: Int = DEFAULT_LIST_LIMIT,
    ): ChatResult<ChatPage<ChatConversation>>

    suspend fun summary(language: AppLanguage): ChatResult<ChatSummary>

    suspend fun appIconBadge(language: AppLanguage): ChatResult<ChatAppIconBadge>

    suspend fun conversation(
        language: AppLanguage,
        conversationId: String,
    ): ChatResult<ChatConversation>

    /**
     * With no window given, this fetches the Latest slice; Before and After page from a sequence
     * number instead. The limit defaults to 100.
     */
    suspend fun messages(
        language: AppLanguage,
        conversationId: String,
        window: ChatHistoryWindow = ChatHistoryWindow.Latest,
        limit: Int = DEFAULT_HISTORY_LIMIT,
    ): ChatResult<ChatHistory>

    suspend fun initiation(
        language: AppLanguage,
        matchId: String,
    ): ChatResult<ChatInitiation>

    /**
     * create starts from a matchId while send targets an existing conversationId; both take a
     * ChatMessageCommand and return the same write result type.
     */
    suspend fun create(
        language: AppLanguage,
        matchId: String,
        command: ChatMessageCommand,
    ): ChatResult<ChatMessageWriteResult>

    suspend fun send(
        language: AppLanguage,
        conversationId: String,
        command: ChatMessageCommand,
    ): ChatResult<ChatMessageWriteResult>

    /**
     * Marks a receipt of the given kind up to one message, named both by throughMessageId and
     * throughSequence, and tied to the visibilityEpoch the caller passes.
     */
    suspend fun receipt(
        language: AppLanguage,
        conversationId: String,
        kind: ChatReceiptKind,
        visibilityEpoch: Long,
        throughMessageId: String,
        throughSequence: Long,
    ): ChatResult<ChatReceiptResult>

    /**
     * block and unblock take identical arguments, an expected policy revision plus an idempotency
     * key, and share ChatPolicyResult.
     */
    suspend fun block(
        language: AppLanguage,
        peerUserId: String,
        expectedPolicyRevision: Long,
        idempotencyKey: String,
    ): ChatResult<ChatPolicyResult>

    suspend fun unblock(
        language: AppLanguage,
        peerUserId: String,
        expectedPolicyRevision: Long,
        idempotencyKey: String,
    ): ChatResult<ChatPolicyResult>

    /**
     * hide and restore follow the block and unblock pattern, but they act on a conversation and
     * pass its expected member revision instead.
     */
    suspend fun hide(
        language: AppLanguage,
        conversationId: String,
        expectedMemberRevision: Long,
        idempotencyKey: String,
    ): ChatResult<ChatVisibilityResult>

    suspend fun restore(
        language: AppLanguage,
        conversationId: String,
        expectedMemberRevision: Long,
        idempotencyKey: String,
    ): ChatResult<ChatVisibilityResult>
}
