/*
 * Implements the chat repository on top of an HTTP API client. Each public operation first checks
 * its arguments locally and, if any check fails, returns a ContractViolation failure without
 * sending a request. Otherwise it builds a localized path under /api/v1/me, adds the
 * contract-version headers and sends the request through getChat, writeChat or a direct client
 * call. On success, parseSuccess requires an envelope whose success flag is true and hands its
 * "data" object to a parser that maps wire objects to domain models. Client errors go through
 * toChatFailure, which reads the status code, error key, revisions and quota details from the HTTP
 * error.
 */
package com.app.pulsing.feature.chat.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.chat.data.mapper.toDomain
import com.app.pulsing.feature.chat.data.remote.parseChatAppIconBadge
import com.app.pulsing.feature.chat.data.remote.parseChatConversation
import com.app.pulsing.feature.chat.data.remote.parseChatHistory
import com.app.pulsing.feature.chat.data.remote.parseChatInitiation
import com.app.pulsing.feature.chat.data.remote.parseChatInitiationQuota
import com.app.pulsing.feature.chat.data.remote.parseChatSummary
import com.app.pulsing.feature.chat.data.remote.parseConversationPage
import com.app.pulsing.feature.chat.data.remote.parseGoalPage
import com.app.pulsing.feature.chat.data.remote.parseMessageWriteResult
import com.app.pulsing.feature.chat.data.remote.parsePolicyResult
import com.app.pulsing.feature.chat.data.remote.parseReceiptResult
import com.app.pulsing.feature.chat.data.remote.parseVisibilityResult
import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatConversation
import com.app.pulsing.feature.chat.domain.model.ChatGoal
import com.app.pulsing.feature.chat.domain.model.ChatHistory
import com.app.pulsing.feature.chat.domain.model.ChatInitiation
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuotaClientAction
import com.app.pulsing.feature.chat.domain.model.ChatMessageWriteResult
import com.app.pulsing.feature.chat.domain.model.ChatPage
import com.app.pulsing.feature.chat.domain.model.ChatPolicyResult
import com.app.pulsing.feature.chat.domain.model.ChatReceiptResult
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import com.app.pulsing.feature.chat.domain.model.ChatVisibilityResult
import com.app.pulsing.feature.chat.domain.repository.ChatFailureKind
import com.app.pulsing.feature.chat.domain.repository.ChatHistoryWindow
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.chat.domain.repository.ChatReceiptKind
import com.app.pulsing.feature.chat.domain.repository.ChatRepository
import com.app.pulsing.feature.chat.domain.repository.ChatResult

import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException

import org.json.JSONObject

/**
 * Holds no state beyond the injected client; each call builds its own request and maps its own
 * result.
 */
class DefaultChatRepository(
    private val client: ApiClient
) : ChatRepository {
    override suspend fun summary(language: AppLanguage): ChatResult<ChatSummary> =
        getChat(language, "/summary", parser = summaryParser())

    /**
     * Calls the client directly because this path sits outside the /api/v1/me/chat prefix that
     * getChat always adds.
     */
    override suspend fun appIconBadge(language: AppLanguage): ChatResult<ChatAppIconBadge> {
        val result = client.execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = localizedPath("/api/v1/me/app-icon-badge", language),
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
        // listParameters returns null when the limit is outside 1..50, the trimmed query is longer
        // than 120 chars, or the cursor is blank or longer than 2048; any null becomes a
        // ContractViolation.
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
        // Ids are put into the path without URL encoding, so only ids of exactly 24 hex digits are
        // let through, which keeps slashes and query characters out of the path.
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
        // Message history allows up to 100 items per page, while the list endpoints stop at 50.
        if (!conversationId.isObjectId() || limit !in 1..100) return contractFailure()
        // After accepts sequence 0, but Before needs at least 1, so Before(0) is rejected while
        // After(0) is sent.
        if (window is ChatHistoryWindow.After && window.sequence < 0L) return contractFailure()
        if (window is ChatHistoryWindow.Before && window.sequence <= 0L) return contractFailure()
        // For limit 30 and Before(42) this yields limit=30&beforeSequence=42; Latest sends only
        // the limit. localizedPath puts lan ahead of both.
        val params = buildList {
            add("limit" to limit.toString())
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
        // isValid(false) rejects any command that carries replyToMessageId, so the first message
        // of a conversation cannot be a reply.
        if (!matchId.isObjectId() || !command.isValid(false)) {
            return contractFailure()
        }
        // The clientMessageId is reused as the Idempotency-Key, so resending the same command
        // sends the same key.
        val body = messageBody(command).put("matchId", matchId)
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
        // isValid(true) accepts a reply target, but only when it is a 24-hex object id.
        if (!conversationId.isObjectId() || !command.isValid(true)) {
            return contractFailure()
        }
        return writeChat(
            language = language,
            method = HttpMethod.Post,
            suffix = "/conversations/$conversationId/messages",
            body = messageBody(command),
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
        // visibilityEpoch may be 0, but throughSequence must be at least 1; for example, epoch 0
        // with sequence 1 passes, while sequence 0 fails.
        if (
            !conversationId.isObjectId() || !throughMessageId.isObjectId() ||
            visibilityEpoch < 0 || throughSequence <= 0
        ) return contractFailure()
        val body = JSONObject()
            .put("chatContractVersion", 1)
            .put("visibilityEpoch", visibilityEpoch)
            .put("throughMessageId", throughMessageId)
            .put("throughSequence", throughSequence)
        // The receipt kind's wire value becomes the last path segment. No Idempotency-Key header
        // is sent for receipts.
        return writeChat(
            language = language,
            method = HttpMethod.Put,
            suffix = "/conversations/$conversationId/receipts/${kind.wireValue}",
            body = body,
            parser = receiptParser()
        )
    }

    /**
     * Sends DELETE on /conversations/{id} with no body; revision and key checks happen in
     * visibilityWrite.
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

    /**
     * Sends POST to /conversations/{id}/restore with a body that carries only the contract
     * version.
     */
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

    /**
     * Blocking is a PUT and unblocking (below) is a DELETE on the same user-blocks path; both go
     * through policyWrite.
     */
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

    /**
     * Used by hide and restore; the expected member revision travels as a header, and a mismatch
     * comes back as a 409 that httpChatFailure maps.
     */
    private suspend fun visibilityWrite(
        language: AppLanguage,
        method: HttpMethod,
        conversationId: String,
        expectedRevision: Long,
        idempotencyKey: String,
        body: JSONObject?,
        suffix: String = ""
    ): ChatResult<ChatVisibilityResult> {
        // The revision must be at least 1 here, whereas policyWrite accepts 0. The key must be a
        // canonical UUID.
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

    /**
     * Builds its request itself, because the user-blocks path is outside the chat prefix that
     * writeChat always adds.
     */
    private suspend fun policyWrite(
        language: AppLanguage,
        method: HttpMethod,
        peerUserId: String,
        expectedRevision: Long,
        idempotencyKey: String,
        body: JSONObject?
    ): ChatResult<ChatPolicyResult> {
        // Revision 0 passes here but -1 fails, unlike visibilityWrite, which rejects 0.
        if (
            !peerUserId.isObjectId() || expectedRevision < 0 || !idempotencyKey.isUuid()
        ) return contractFailure()
        val result = client.execute(
            ApiRequest(
                method = method,
                path = localizedPath("/api/v1/me/user-blocks/$peerUserId", language),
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

    /**
     * Shared GET path for chat reads: it prefixes the suffix with /api/v1/me/chat, adds lan and
     * the query, and maps the result with the given parser.
     */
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

    /**
     * Shared write path. With Kotlin's map plus, later maps win on duplicate keys, so extraHeaders
     * override contractHeaders and the Idempotency-Key is added last.
     */
    private suspend fun <T> writeChat(
        language: AppLanguage,
        method: HttpMethod,
        suffix: String,
        body: JSONObject?,
        idempotencyKey: String? = null,
        extraHeaders: Map<String, String> = emptyMap(),
        parser: (JSONObject) -> T
    ): ChatResult<T> {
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
     * Turns a 2xx body into a typed result. If the body is not JSON, lacks the success flag or
     * "data", or the parser throws, the result is InvalidPayload.
     */
    private fun <T> parseSuccess(
        response: ApiResponse,
        parser: (JSONObject) -> T
    ): ChatResult<T> = try {
        // The optional message is trimmed; if it is missing or blank it becomes null instead of an
        // empty string.
        val envelope = JSONObject(response.body)
        // Only a JSON boolean true passes; a string "true", a 1 or a missing field all count as an
        // invalid payload.
        if (envelope.opt("success") != true) invalidPayloadFailure()
        else ChatResult.Success(
            value = parser(envelope.getJSONObject("data")),
            message = envelope.optString("message").trim().takeIf(String::isNotEmpty)
        )
    } catch (error: CancellationException) {
        // Cancellation is rethrown so that it propagates instead of being reported as
        // InvalidPayload by the catch-all below.
        throw error
    } catch (_: Throwable) {
        // Any other error, including a JSONException from a missing "data" object or a failure
        // inside the mapper, becomes InvalidPayload.
        invalidPayloadFailure()
    }
}

/**
 * Only this error key, together with valid quota details, turns a 429 into InitiationQuotaReached.
 */
private const val INITIATION_QUOTA_ERROR_KEY = "errors.chat.initiation_quota_reached"
/**
 * Both limits apply to the trimmed text. This one counts UTF-8 bytes, while the next counts
 * Unicode code points.
 */
private const val MAX_MESSAGE_BYTES = 8192
private const val MAX_MESSAGE_CODE_POINTS = 4000
/**
 * Anchored pattern: exactly 24 hex digits in either case, so 23 or 25 characters fail.
 */
private val OBJECT_ID = Regex("^[0-9a-fA-F]{24}$")
/**
 * On a 409, either of these keys maps to WaitingForReply.
 */
private val WAITING_KEYS = setOf(
    "errors.chat.waiting_for_reply",
    "errors.chat.initial_reply_required",
)

internal fun summaryParser(): (JSONObject) -> ChatSummary = { parseChatSummary(it).toDomain() }

internal fun appIconParser(): (JSONObject) -> ChatAppIconBadge = { parseChatAppIconBadge(it).toDomain() }

internal fun conversationPageParser(): (JSONObject) -> ChatPage<ChatConversation> = {
    parseConversationPage(it).toDomain { item -> item.toDomain() }
}

internal fun goalPageParser(): (JSONObject) -> ChatPage<ChatGoal> = {
    parseGoalPage(it).toDomain { item -> item.toDomain() }
}

internal fun initiationParser(): (JSONObject) -> ChatInitiation = { parseChatInitiation(it).toDomain() }

internal fun conversationParser(): (JSONObject) -> ChatConversation = { parseChatConversation(it).toDomain() }

internal fun historyParser(): (JSONObject) -> ChatHistory = { parseChatHistory(it).toDomain() }

internal fun messageWriteParser(): (JSONObject) -> ChatMessageWriteResult = { parseMessageWriteResult(it).toDomain() }

internal fun receiptParser(): (JSONObject) -> ChatReceiptResult = { parseReceiptResult(it).toDomain() }

internal fun visibilityParser(): (JSONObject) -> ChatVisibilityResult = { parseVisibilityResult(it).toDomain() }

internal fun policyParser(): (JSONObject) -> ChatPolicyResult = { parsePolicyResult(it).toDomain() }

/**
 * Sent on every chat and user-block request that this repository makes.
 */
internal fun contractHeaders(): Map<String, String> =
    mapOf(
        "Chat-Contract-Version" to "1",
        "Chat-Initiation-Quota-Version" to "1",
    )

/**
 * The suffix is appended as is, for example "/goals" gives /api/v1/me/chat/goals; callers must
 * pass only validated ids in it.
 */
internal fun chatPath(
    suffix: String,
    language: AppLanguage,
    query: List<Pair<String, String>> = emptyList(),
): ApiPath = localizedPath("/api/v1/me/chat$suffix", language, query)

/**
 * lan always comes first, and every key and value is percent-encoded. For example,
 * "/api/v1/me/chat/goals" with query [("limit","20"),("q","run club")] becomes
 * ...goals?lan=<tag>&limit=20&q=run%20club. The path part itself is not encoded.
 */
private fun localizedPath(
    path: String,
    language: AppLanguage,
    query: List<Pair<String, String>> = emptyList(),
): ApiPath {
    val encodedQuery = (listOf("lan" to language.languageTag) + query)
        .joinToString("&") { (key, value) -> "${key.urlEncoded()}=${value.urlEncoded()}" }
    return ApiPath.from("$path?$encodedQuery")
}

/**
 * Returns null rather than a failure so that each caller decides how to reject; all callers map
 * null to ContractViolation.
 */
internal fun listParameters(query: String?, cursor: String?, limit: Int): List<Pair<String, String>>? {
    if (limit !in 1..50) return null
    // A blank query is dropped instead of being sent as an empty q. The 120 limit counts UTF-16
    // chars of the trimmed text.
    val normalizedQuery = query?.trim()?.takeIf { it.isNotEmpty() }
    if (normalizedQuery != null && normalizedQuery.length > 120) return null
    // The cursor is not trimmed; it is only rejected when it is blank or longer than 2048 chars.
    if (cursor != null && (cursor.isBlank() || cursor.length > 2048)) return null
    return buildList {
        add("limit" to limit.toString())
        normalizedQuery?.let { add("q" to it) }
        cursor?.let { add("cursor" to it) }
    }
}

/**
 * The text is trimmed here just as isValidChatText trims it before checking, so the limits that
 * were checked apply to what is sent.
 */
internal fun messageBody(command: ChatMessageCommand): JSONObject {
    val body = JSONObject()
        .put("clientMessageId", command.clientMessageId)
        .put("type", "text")
        .put("schemaVersion", 1)
        .put("text", command.text.trim())
    // The reply target is added only when present; isValid has already ensured it is absent for
    // create.
    command.replyToMessageId?.let { body.put("replyToMessageId", it) }
    return body
}

/**
 * Since && binds tighter than ||, a non-null reply target passes only when allowReply is true and
 * it is a 24-hex id.
 */
internal fun ChatMessageCommand.isValid(allowReply: Boolean): Boolean =
    clientMessageId.isUuid() &&
        text.isValidChatText() &&
        (replyToMessageId == null || allowReply && replyToMessageId.isObjectId())

/**
 * Both limits must hold. For example, 4000 ASCII letters are 4000 bytes and pass, but 4000
 * four-byte emoji are 16000 bytes and fail the 8192-byte limit, even though their code point count
 * is within range.
 */
private fun String.isValidChatText(): Boolean {
    val normalized = trim()
    if (normalized.isEmpty()) return false
    if (normalized.codePointCount(0, normalized.length) > MAX_MESSAGE_CODE_POINTS) return false
    if (normalized.toByteArray(Charsets.UTF_8).size > MAX_MESSAGE_BYTES) return false
    // Control characters are rejected, except tab, line feed and carriage return.
    return normalized.none {
        // The test runs on single UTF-16 chars, and only characters up to 0x7F are examined.
        it in '\u0000'..'\u0008' ||
            it in '\u000e'..'\u001f' ||
            it == '\u000b' ||
            it == '\u000c' ||
            it == '\u007f'
    }
}

/**
 * Used to check every id that goes into a path or body before any request is made.
 */
internal fun String.isObjectId(): Boolean = OBJECT_ID.matches(this)

/**
 * Accepts only the canonical 36-character form. For example, "1-2-3-4-5" parses, but toString
 * expands it, so the comparison fails. Uppercase input passes because the input is lowercased
 * before comparing. A parse error yields false.
 */
internal fun String.isUuid(): Boolean =
    runCatching { UUID.fromString(this).toString() == lowercase(Locale.ROOT) }.getOrDefault(false)

/**
 * URLEncoder uses form encoding, which writes a space as "+"; a literal "+" has already become
 * %2B, so the replace only turns spaces into %20.
 */
private fun String.urlEncoded(): String =
    URLEncoder.encode(this, StandardCharsets.UTF_8.name()).replace("+", "%20")

/**
 * Connection and timeout errors map directly. A Configuration error is shown as ServerUnavailable,
 * and only HTTP errors carry extra detail.
 */
internal fun ApiError.toChatFailure(): ChatResult.Failure =
    when (this) {
        ApiError.NoConnection -> ChatResult.Failure(ChatFailureKind.NoConnection)
        ApiError.Timeout -> ChatResult.Failure(ChatFailureKind.Timeout)
        is ApiError.Http -> httpChatFailure()
        is ApiError.InvalidPayload -> invalidPayloadFailure()
        is ApiError.Configuration -> ChatResult.Failure(ChatFailureKind.ServerUnavailable)
        ApiError.Unknown -> ChatResult.Failure(ChatFailureKind.Unknown)
    }

/**
 * The error key is messageKey when present and code otherwise; later branches match on that key.
 */
private fun ApiError.Http.httpChatFailure(): ChatResult.Failure {
    val key = messageKey ?: code
    // If the error body is missing or is not JSON, data is null, and the failure is still
    // classified by status code alone.
    val data = runCatching { body?.let { JSONObject(it).optJSONObject("data") } }.getOrNull()
    // A quota object that fails to parse becomes null, which later stops the
    // InitiationQuotaReached branch.
    val quota = runCatching {
        data?.optJSONObject("initiationQuota")?.let { parseChatInitiationQuota(it) }?.toDomain()
    }.getOrNull()
    // optString yields "" for a missing field, which toQuotaClientAction maps to null.
    val action = data?.optString("clientAction")?.toQuotaClientAction()
    // The larger of the two delays wins. For example, a body value of 5000 and a header of "10"
    // (10000 ms) give 10000; if either is missing, the other is used.
    val retryAfterMs = listOfNotNull(data?.safeLong("retryAfterMs"), retryAfterHeaderMs(headers)).maxOrNull()
    // Branches are tried in order, so the keyed 409 cases must come before the generic
    // RevisionConflict, and the quota case before plain RateLimited.
    val kind = when {
        statusCode == 401 -> ChatFailureKind.SessionExpired
        // Any key that contains "blocked" anywhere turns a 403 into Blocked.
        statusCode == 403 && key != null && key.contains("blocked") -> ChatFailureKind.Blocked
        statusCode == 403 -> ChatFailureKind.Forbidden
        statusCode == 404 -> ChatFailureKind.NotFound
        statusCode == 409 && key == "errors.chat.conversation_hidden" -> ChatFailureKind.Hidden
        statusCode == 409 && key in WAITING_KEYS -> ChatFailureKind.WaitingForReply
        statusCode == 409 && key == "errors.chat.idempotency_conflict" -> ChatFailureKind.IdempotencyConflict
        statusCode == 409 -> ChatFailureKind.RevisionConflict
        statusCode == 422 -> ChatFailureKind.ContractViolation
        // All conditions must hold. For example, a Gold tier with WaitUntilReset yields
        // InitiationQuotaReached, while a Gold tier with OpenSubscriptionPurchase falls through to
        // RateLimited.
        statusCode == 429 &&
            key == INITIATION_QUOTA_ERROR_KEY &&
            quota != null &&
            quota.enforced &&
            quota.exhausted &&
            action != null &&
            action.isCompatibleWith(quota.tier) -> ChatFailureKind.InitiationQuotaReached
        statusCode == 429 -> ChatFailureKind.RateLimited
        // Any other status, for example 400, ends up as Unknown.
        statusCode >= 500 -> ChatFailureKind.ServerUnavailable
        else -> ChatFailureKind.Unknown
    }
    // Positional arguments; each revision, epoch and sequence goes through safeLong, so a missing,
    // negative or non-numeric value becomes null.
    return ChatResult.Failure(
        kind,
        message,
        key,
        statusCode,
        retryAfterMs,
        data?.safeLong("currentMemberRevision"),
        data?.safeLong("currentPolicyRevision"),
        data?.safeLong("currentVisibilityEpoch"),
        data?.safeLong("historyStartsAfterSequence"),
        quota,
        action,
    )
}

/**
 * Unrecognized wire values give null, which blocks the quota branch in httpChatFailure.
 */
private fun String.toQuotaClientAction(): ChatInitiationQuotaClientAction? =
    when (this) {
        ChatInitiationQuotaClientAction.OpenSubscriptionPurchase.wireValue ->
            ChatInitiationQuotaClientAction.OpenSubscriptionPurchase
        ChatInitiationQuotaClientAction.WaitUntilReset.wireValue ->
            ChatInitiationQuotaClientAction.WaitUntilReset
        else -> null
    }

/**
 * Free and Featured tiers must be sent to a purchase and Gold must wait, so an action that does
 * not fit the tier is not treated as a quota hit.
 */
private fun ChatInitiationQuotaClientAction.isCompatibleWith(tier: SubscriptionTier): Boolean =
    when (tier) {
        SubscriptionTier.Free,
        SubscriptionTier.Featured,
        -> this == ChatInitiationQuotaClientAction.OpenSubscriptionPurchase
        SubscriptionTier.Gold -> this == ChatInitiationQuotaClientAction.WaitUntilReset
    }

/**
 * Only JSON numbers are accepted, so a string "5" gives null. Fractions are truncated by toLong,
 * and negative values are dropped.
 */
private fun JSONObject.safeLong(name: String): Long? =
    (opt(name) as? Number)?.toLong()?.takeIf { it >= 0L }

// Retry-After is given in seconds; values that would overflow in milliseconds are ignored.
private fun retryAfterHeaderMs(headers: Map<String, String>): Long? =
    headers.entries
        .firstOrNull { it.key.equals("Retry-After", ignoreCase = true) }
        ?.value
        ?.trim()
        ?.toLongOrNull()
        ?.takeIf { it in 0L until 9_223_372_036_854_776L }
        ?.let { it * 1000L }

/**
 * Used for every local argument check that fails before a request is sent.
 */
internal fun <T> contractFailure(): ChatResult<T> = ChatResult.Failure(ChatFailureKind.ContractViolation)

/**
 * Shared by parseSuccess and by the client's own InvalidPayload error.
 */
internal fun invalidPayloadFailure(): ChatResult.Failure = ChatResult.Failure(ChatFailureKind.InvalidPayload)
