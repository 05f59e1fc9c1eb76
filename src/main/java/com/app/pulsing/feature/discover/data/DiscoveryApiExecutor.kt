/*
 * Sends a GET request with suppressed feedback for a path built from the endpoint, language and
 * query. It then turns the outcome into a DiscoveryResult. Failed calls are mapped through
 * toDiscoveryFailure. Successful bodies must be a JSON object with a true "success" flag, and its
 * "data" object goes to the caller's parser.
 */
package com.app.pulsing.feature.discover.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.discover.data.remote.nullableString
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import java.util.concurrent.CancellationException
import org.json.JSONObject

class DiscoveryApiExecutor(
    private val client: ApiClient,
) {
    suspend fun <T> get(
        endpoint: String,
        language: AppLanguage,
        query: List<Pair<String, String>> = emptyList(),
        parser: (JSONObject) -> T,
    ): DiscoveryResult<T> {
        val request = ApiRequest(
            method = HttpMethod.Get,
            path = ApiPath.from(localizedPath(endpoint, language, query)),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        )
        // Only successful responses reach JSON parsing. Failed calls never touch the body.
        return when (val result = client.execute(request)) {
            is ApiResult.Success -> result.value.parse(parser)
            is ApiResult.Failure -> result.error.toDiscoveryFailure()
        }
    }

    private fun <T> ApiResponse.parse(parser: (JSONObject) -> T): DiscoveryResult<T> =
        try {
            val root = JSONObject(body)
            // A false flag makes check throw, and a missing or non-boolean flag makes getBoolean
            // throw. Both cases land in the catch below, so {"success":false} yields
            // InvalidPayload.
            check(root.getBoolean("success"))
            DiscoveryResult.Success(
                value = parser(root.getJSONObject("data")),
                message = root.nullableString("message"),
            )
        } catch (exception: CancellationException) {
            // Rethrown so that coroutine cancellation propagates instead of being reported as a
            // bad payload.
            throw exception
        } catch (_: Throwable) {
            // Any other throwable becomes InvalidPayload, including exceptions thrown by the
            // caller's parser or a missing "data" object.
            DiscoveryResult.Failure(DiscoveryFailureKind.InvalidPayload)
        }
}
