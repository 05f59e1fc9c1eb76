/*
 * Implements the connections repository over HTTP. Each method describes one request (method,
 * endpoint, language, and an optional query or JSON body) and hands it to a ProfileApiExecutor
 * built from the client, together with a parser that turns the response into a domain model.
 * Results come back as ProfileResult. Only sendRequest also forwards a server error message to the
 * feedback sink. Accept and reject share one helper that differs only in the last path segment.
 */
package com.app.pulsing.feature.profile.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedback
import com.app.pulsing.core.network.ApiFeedbackSink
import com.app.pulsing.core.network.ApiFeedbackTone
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.profile.data.remote.parseConnectionPage
import com.app.pulsing.feature.profile.data.remote.parseRelationship
import com.app.pulsing.feature.profile.domain.model.ConnectionPage
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import org.json.JSONObject

/**
 * Page size sent as the limit query value; it is kept as a string to match the string pairs in the
 * query list.
 */
private const val PAGE_LIMIT = "20"

internal class DefaultConnectionsRepository(
    client: ApiClient,
    private val feedbackSink: ApiFeedbackSink
) : ConnectionsRepository {
    private val executor = ProfileApiExecutor(client)

    /**
     * listOfNotNull drops the cursor pair when cursor is null, so the first page sends only
     * limit=20, while cursor "abc" adds cursor=abc.
     */
    override suspend fun list(language: AppLanguage, cursor: String?): ProfileResult<ConnectionPage> =
        executor.execute(
            method = HttpMethod.Get,
            endpoint = "/api/v1/me/connections",
            language = language,
            query = listOfNotNull("limit" to PAGE_LIMIT, cursor?.let { "cursor" to it })
        ) { parseConnectionPage(it) }

    override suspend fun sendRequest(
        language: AppLanguage,
        targetUserId: String
    ): ProfileResult<Relationship> {
        val result = executor.execute(
            method = HttpMethod.Post,
            endpoint = "/api/v1/connections/requests",
            language = language,
            body = JSONObject().put("targetUserId", targetUserId).jsonBody()
        ) { parseRelationship(it) }
        // Failures without a status code are returned without feedback; null or blank messages are
        // also skipped.
        if (result is ProfileResult.Failure && result.statusCode != null) {
            result.message
                ?.takeIf(String::isNotBlank)
                ?.let { message -> feedbackSink.publish(ApiFeedback(text = message, tone = ApiFeedbackTone.Error)) }
        }
        return result
    }

    override suspend fun acceptRequest(
        language: AppLanguage,
        requestId: String
    ): ProfileResult<Relationship> = requestAction(language, requestId, "accept")

    override suspend fun rejectRequest(
        language: AppLanguage,
        requestId: String
    ): ProfileResult<Relationship> = requestAction(language, requestId, "reject")

    /**
     * The empty parser lambda yields Unit, so a successful result carries no data.
     */
    override suspend fun disconnect(
        language: AppLanguage,
        connectionId: String
    ): ProfileResult<Unit> = executor.execute(
        method = HttpMethod.Delete,
        endpoint = "/api/v1/connections/$connectionId",
        language = language
    ) { }

    /**
     * For example, id 42 with "accept" posts to /api/v1/connections/requests/42/accept with no
     * body.
     */
    private suspend fun requestAction(
        language: AppLanguage,
        requestId: String,
        action: String
    ): ProfileResult<Relationship> = executor.execute(
        method = HttpMethod.Post,
        endpoint = "/api/v1/connections/requests/$requestId/$action",
        language = language
    ) { parseRelationship(it) }
}
