/*
 * Runs profile API calls through the shared client and turns every outcome into a ProfileResult.
 * execute builds a localized request with client feedback suppressed and sends it. A successful
 * body goes to parse, while a failure either has its permitted 404 body re-read by parse or is
 * mapped through toProfileFailure. parse reads the body as JSON, can insist on a true "success"
 * flag, and then hands the object to the caller's parser.
 */
package com.app.pulsing.feature.profile.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.profile.domain.repository.ProfileFailureKind
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import org.json.JSONObject
import java.util.concurrent.CancellationException

class ProfileApiExecutor(private val client: ApiClient) {
    suspend fun <T> execute(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
        query: List<Pair<String, String>> = emptyList(),
        body: ApiBody? = null,
        requiresSuccessfulEnvelope: Boolean = false,
        allowNotFound: Boolean = false,
        parser: (JSONObject) -> T
    ): ProfileResult<T> {
        // The language tag always comes first in the query, ahead of any caller-supplied pairs.
        val request = ApiRequest(
            method = method,
            path = ApiPath.from(localizedPath(endpoint, language, query)),
            body = body,
            feedbackPolicy = ApiFeedbackPolicy.Suppress
        )
        return when (val result = client.execute(request)) {
            is ApiResult.Success -> result.value.parse(requiresSuccessfulEnvelope, parser)
            is ApiResult.Failure -> {
                val error = result.error
                // A permitted 404 is read by the parser like a success, so its body decides.
                if (allowNotFound && error is ApiError.Http && error.statusCode == 404 && error.body != null) {
                    ApiResponse(error.statusCode, error.body).parse(requiresSuccessfulEnvelope, parser)
                } else {
                    error.toProfileFailure()
                }
            }
        }
    }

    private fun <T> ApiResponse.parse(
        requiresSuccessfulEnvelope: Boolean,
        parser: (JSONObject) -> T
    ): ProfileResult<T> = try {
        val json = JSONObject(body)
        // A missing success field counts as false, so when the envelope is required only an
        // explicit true reaches the parser.
        if (requiresSuccessfulEnvelope && !json.optBoolean("success", false)) {
            ProfileResult.Failure(
                kind = ProfileFailureKind.InvalidRequest,
                message = json.optString("message").ifBlank { null }
            )
        } else {
            // A missing or blank message becomes null, the same as in the failure branch above.
            ProfileResult.Success(parser(json), json.optString("message").ifBlank { null })
        }
    } catch (cause: CancellationException) {
        throw cause
    } catch (_: Throwable) {
        ProfileResult.Failure(ProfileFailureKind.InvalidPayload)
    }
}
