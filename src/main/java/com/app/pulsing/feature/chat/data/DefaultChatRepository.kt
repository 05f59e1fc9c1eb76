package com.app.pulsing.feature.chat.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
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
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult

import java.util.concurrent.CancellationException

import org.json.JSONObject

/**
 * Implements ChatRepository over ApiClient. Every request suppresses client feedback, so failures
 * reach callers only as ChatResult values.
 */
class DefaultChatRepository(
    private val client: ApiClient
) : ChatRepository {
    override suspend fun summary(language: AppLanguage): ChatResult<ChatSummary> =
        getChat(language, "/summary", parser = summaryParser())

    /**
     * This uses its own "/api/v1/me" path instead of chatPath but keeps the same contract headers
     * and suppressed feedback.
     */
    override suspend fun appIconBadge(language: AppLanguage): ChatResult<ChatAppIconBadge> {
        val result = client.execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = "/api/v1/me/app-icon-badge".localizedPath(language),
                headers = contractHeaders(),
                feedbackPolicy = ApiFeedbackPolicy.Suppress
            )
        )
        return when (result) {
            is ApiResult.Success -> parseSuccess(result.value, appIconParser())
            is ApiResult.Failure -> result.error.toChatFailure()
        }
    }

    override suspend fun conversations(
        language: AppLanguage,
        query: String?,
        cursor: String?,
        limit: Int
    ): ChatResult<ChatPage<ChatConversation>> {
        // listParameters returns null for invalid paging input, and that ends the call with a
        // contract failure instead of a request.
        val params = listParameters(query, cursor, limit) ?: return contractFailure()
        return getChat(language, "/conversations", params, conversationPageParser())
    }

    override suspend fun goals(
        language: AppLanguage,
        query: String?,
        cursor: String?,
        limit: Int
    ): ChatResult<ChatPage<ChatGoal>> {
        val params = listParameters(query, cursor, limit) ?: return contractFailure()
        return getChat(language, "/goals", params, goalPageParser())
    }

    override suspend fun goalConversations(
        language: AppLanguage,
        sourcePulseId: String,
        query: String?,
        cursor: String?,
        limit: Int
    ): ChatResult<ChatPage<ChatConversation>> {
        // The goal id is validated because it is interpolated into the request path.
        if (!sourcePulseId.isObjectId()) return contractFailure()
        val params = listParameters(query, cursor, limit) ?: return contractFailure()
        return getChat(
            language,
            "/goals/$sourcePulseId/conversations",
            params,
            conversationPageParser()
        )
    }

    override suspend fun initiation(
        language: AppLanguage,
        matchId: String
    ): ChatResult<ChatInitiation> {
        if (!matchId.isObjectId()) return contractFailure()
        return getChat(
            language,
            "/initiation-context/$matchId",
            parser = initiationParser()
        )
    }

    override suspend fun conversation(
        language: AppLanguage,
        conversationId: String
    ): ChatResult<ChatConversation> {
        if (!conversationId.isObjectId()) return contractFailure()
        return getChat(
            language,
            "/conversations/$conversationId",
            parser = conversationParser()
        )
    }

    override suspend fun messages(
        language: AppLanguage,
        conversationId: String,
        window: ChatHistoryWindow,
        limit: Int
    ): ChatResult<ChatHistory> {
        // Invalid input is rejected before any request is sent. The limit must be 1 to 100, and
        // the conversation id is interpolated into the path.
        if (!conversationId.isObjectId() || limit !in 1..100) return contractFailure()
        // After accepts sequence 0, while Before needs at least 1.
        if (window is ChatHistoryWindow.After && window.sequence < 0L) return contractFailure()
        if (window is ChatHistoryWindow.Before && window.sequence <= 0L) return contractFailure()
        val params = buildList {
            add("limit" to limit.toString())
            // Latest sends only the limit, so it has no sequence boundary.
            when (window) {
                ChatHistoryWindow.Latest -> Unit
                is ChatHistoryWindow.After ->
                    add("afterSequence" to window.sequence.toString())
                is ChatHistoryWindow.Before ->
                    add("beforeSequence" to window.sequence.toString())
            }
        }
        return getChat(
            language,
            "/conversations/$conversationId/messages",
            params,
            historyParser()
        )
    }

    override suspend fun create(
        language: AppLanguage,
        matchId: String,
        command: ChatMessageCommand
    ): ChatResult<ChatMessageWriteResult> {
        // create and send pass different flags to isValid, so the same command can pass one check
        // and fail the other.
        if (!matchId.isObjectId() || !command.isValid(false)) {
            return contractFailure()
        }
        // The match id goes in the body because the conversation does not exist yet and no
        // conversation id is in the path.
        val body = command.messageBody().put("matchId", matchId)
        return writeChat(
            language,
            HttpMethod.Post,
            "/conversations",
            body,
            command.clientMessageId,
            parser = messageWriteParser()
        )
    }

    override suspend fun send(
        language: AppLanguage,
        conversationId: String,
        command: ChatMessageCommand
    ): ChatResult<ChatMessageWriteResult> {
        if (!conversationId.isObjectId() || !command.isValid(true)) {
            return contractFailure()
        }
        // clientMessageId doubles as the Idempotency-Key, so retrying the same command sends the
        // same key.
        return writeChat(
            language = language,
            method = HttpMethod.Post,
            suffix = "/conversations/$conversationId/messages",
            body = command.messageBody(),
            idempotencyKey = command.clientMessageId,
            parser = messageWriteParser()
        )
    }

    override suspend fun receipt(
        language: AppLanguage,
        conversationId: String,
        kind: ChatReceiptKind,
        visibilityEpoch: Long,
        throughMessageId: String,
        throughSequence: Long
    ): ChatResult<ChatReceiptResult> {
        // visibilityEpoch may be 0, but throughSequence must be at least 1.
        if (
            !conversationId.isObjectId() || !throughMessageId.isObjectId() ||
            visibilityEpoch < 0 || throughSequence <= 0
        ) return contractFailure()
        val body = JSONObject()
            .put("chatContractVersion", 1)
            .put("visibilityEpoch", visibilityEpoch)
            .put("throughMessageId", throughMessageId)
            .put("throughSequence", throughSequence)
        return writeChat(
            language = language,
            method = HttpMethod.Put,
            suffix = "/conversations/$conversationId/receipts/${kind.wireValue}",
            body = body,
            parser = receiptParser()
        )
    }

    /**
     * hide sends DELETE with no body, while restore posts a versioned body to "/restore". Both go
     * through the same revision and key checks.
     */
    override suspend fun hide(
        language: AppLanguage,
        conversationId: String,
        expectedMemberRevision: Long,
        idempotencyKey: String
    ): ChatResult<ChatVisibilityResult> =
        visibilityWrite(
            language,
            HttpMethod.Delete,
            conversationId,
            expectedMemberRevision,
            idempotencyKey,
            body = null
        )

    override suspend fun restore(
        language: AppLanguage,
        conversationId: String,
        expectedMemberRevision: Long,
        idempotencyKey: String
    ): ChatResult<ChatVisibilityResult> =
        visibilityWrite(
            language,
            HttpMethod.Post,
            conversationId,
            expectedMemberRevision,
            idempotencyKey,
            JSONObject().put("chatContractVersion", 1),
            suffix = "/restore"
        )

    override suspend fun block(
        language: AppLanguage,
        peerUserId: String,
        expectedPolicyRevision: Long,
        idempotencyKey: String
    ): ChatResult<ChatPolicyResult> =
        policyWrite(
            language,
            HttpMethod.Put,
            peerUserId,
            expectedPolicyRevision,
            idempotencyKey,
            JSONObject().put("chatContractVersion", 1)
        )

    override suspend fun unblock(
        language: AppLanguage,
        peerUserId: String,
        expectedPolicyRevision: Long,
        idempotencyKey: String
    ): ChatResult<ChatPolicyResult> =
        policyWrite(
            language,
            HttpMethod.Delete,
            peerUserId,
            expectedPolicyRevision,
            idempotencyKey,
            body = null
        )

    private suspend fun visibilityWrite(
        language: AppLanguage,
        method: HttpMethod,
        conversationId: String,
        expectedRevision: Long,
        idempotencyKey: String,
        body: JSONObject?,
        suffix: String = ""
    ): ChatResult<ChatVisibilityResult> {
        // The expected revision and UUID idempotency key are checked locally because both are sent
        // as headers.
        if (
            !conversationId.isObjectId() || expectedRevision <= 0 || !idempotencyKey.isUuid()
        ) return contractFailure()
        return writeChat(
            language = language,
            method = method,
            suffix = "/conversations/$conversationId$suffix",
            body = body,
            idempotencyKey = idempotencyKey,
            extraHeaders = mapOf(
                "X-Expected-Member-Revision" to expectedRevision.toString()
            ),
            parser = visibilityParser()
        )
    }

    private suspend fun policyWrite(
        language: AppLanguage,
        method: HttpMethod,
        peerUserId: String,
        expectedRevision: Long,
        idempotencyKey: String,
        body: JSONObject?
    ): ChatResult<ChatPolicyResult> {
        // A policy revision of 0 is accepted here, while visibility writes require at least 1.
        if (
            !peerUserId.isObjectId() || expectedRevision < 0 || !idempotencyKey.isUuid()
        ) return contractFailure()
        // This path is built directly rather than through chatPath, so it is not under the chat
        // prefix.
        val result = client.execute(
            ApiRequest(
                method = method,
                path = "/api/v1/me/user-blocks/$peerUserId".localizedPath(language),
                headers = contractHeaders() + mapOf(
                    "Idempotency-Key" to idempotencyKey,
                    "X-Expected-Policy-Revision" to expectedRevision.toString()
                ),
                body = body?.let { ApiBody.Json(it.toString()) },
                feedbackPolicy = ApiFeedbackPolicy.Suppress
            )
        )
        return when (result) {
            is ApiResult.Success -> parseSuccess(result.value, policyParser())
            is ApiResult.Failure -> result.error.toChatFailure()
        }
    }

    private suspend fun <T> getChat(
        language: AppLanguage,
        suffix: String,
        query: List<Pair<String, String>> = emptyList(),
        parser: (JSONObject) -> T
    ): ChatResult<T> {
        val result = client.execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = chatPath(suffix, language, query),
                headers = contractHeaders(),
                feedbackPolicy = ApiFeedbackPolicy.Suppress
            )
        )
        return when (result) {
            is ApiResult.Success -> parseSuccess(result.value, parser)
            is ApiResult.Failure -> result.error.toChatFailure()
        }
    }

    private suspend fun <T> writeChat(
        language: AppLanguage,
        method: HttpMethod,
        suffix: String,
        body: JSONObject?,
        idempotencyKey: String? = null,
        extraHeaders: Map<String, String> = emptyMap(),
        parser: (JSONObject) -> T
    ): ChatResult<T> {
        // Headers are merged left to right, and for a duplicate name the later map wins. An
        // Idempotency-Key header supplied through extraHeaders is therefore replaced by the
        // idempotencyKey argument when that is non-null.
        val result = client.execute(
            ApiRequest(
                method = method,
                path = chatPath(suffix, language),
                headers = contractHeaders() +
                    extraHeaders +
                    idempotencyKey?.let { mapOf("Idempotency-Key" to it) }.orEmpty(),
                body = body?.let { ApiBody.Json(it.toString()) },
                feedbackPolicy = ApiFeedbackPolicy.Suppress
            )
        )
        return when (result) {
            is ApiResult.Success -> parseSuccess(result.value, parser)
            is ApiResult.Failure -> result.error.toChatFailure()
        }
    }

    /**
     * Turns a successful HTTP response into a result. Only a JSON boolean true in "success"
     * counts, so a missing field or the string "true" fails. A missing or blank "message" becomes
     * null.
     */
    private fun <T> parseSuccess(
        response: ApiResponse,
        parser: (JSONObject) -> T
    ): ChatResult<T> = try {
        val envelope = JSONObject(response.body)
        if (envelope.opt("success") != true) invalidPayloadFailure()
        else ChatResult.Success(
            value = parser(envelope.getJSONObject("data")),
            message = envelope.optString("message").trim().takeIf(String::isNotEmpty)
        )
    } catch (error: CancellationException) {
        // Cancellation is rethrown so the calling coroutine still stops. Every other throwable,
        // including a parser exception or a missing "data" object, becomes an invalid-payload
        // failure.
        throw error
    } catch (_: Throwable) {
        invalidPayloadFailure()
    }
}
