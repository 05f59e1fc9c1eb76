package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.domain.repository.SettingsFailureKind
import com.app.pulsing.feature.settings.domain.repository.SettingsResult

import java.util.concurrent.CancellationException

import org.json.JSONObject

internal class SettingsApiExecutor(
    private val client: ApiClient,
) {
    suspend fun <T> execute(
        method: HttpMethod,
        endpoint: String,
        language: AppLanguage,
        query: List<Pair<String, String>> = emptyList(),
        body: JSONObject? = null,
        parser: (JSONObject) -> T,
    ): SettingsResult<T> {
        // A null body sends no payload. Any other body is sent as its serialized JSON text.
        val response = client.execute(
            ApiRequest(
                method = method,
                path = ApiPath.from(path(endpoint, language, query)),
                body = body?.toString()?.let { ApiBody.Json(it) },
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
        )

        return when (response) {
            is ApiResult.Failure -> {
                response.error.toSettingsFailure()
            }
            is ApiResult.Success -> {
                parse(response.value, parser)
            }
        }
    }

    private fun <T> parse(
        response: ApiResponse,
        parser: (JSONObject) -> T,
    ): SettingsResult<T> {
        return try {
            val json = JSONObject(response.body)
            val value = parser(json)
            SettingsResult.Success(
                value = value,
                message = json.optString("message").takeIf(String::isNotBlank),
            )
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            SettingsResult.Failure(SettingsFailureKind.InvalidPayload)
        }
    }
}
