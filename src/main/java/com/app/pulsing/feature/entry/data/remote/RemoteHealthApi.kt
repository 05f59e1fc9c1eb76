/*
 * Implements the health check over ApiClient. It sends one fixed GET request and passes transport
 * failures through unchanged. A success becomes a HealthStatusDto only when the status code is 200
 * and the JSON body reports success with status "ok". Any other response becomes an InvalidPayload
 * failure.
 */
package com.app.pulsing.feature.entry.data.remote

import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import org.json.JSONObject

internal class RemoteHealthApi(
    private val client: ApiClient,
) : HealthApi {
    override suspend fun check(): ApiResult<HealthStatusDto> =
        when (val result = client.execute(HEALTH_REQUEST)) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> result.parseHealth()
        }

    private fun ApiResult.Success<ApiResponse>.parseHealth(): ApiResult<HealthStatusDto> {
        // A successful call with a non-200 code is still reported as an invalid payload.
        if (statusCode != HEALTHY_STATUS_CODE) return invalidHealthPayload()

        // Any parse error or failed check inside this block falls to getOrElse and yields the same
        // failure; "success" must be the boolean true, not a string.
        val status = runCatching {
            val root = JSONObject(value.body)
            check(root.opt("success") == true)
            val data = root.opt("data") as? JSONObject ?: error("Missing data.")
            val status = data.opt("status") as? String ?: error("Invalid status.")
            check(status == HEALTHY_STATUS) { "Invalid status." }
            status
        }.getOrElse { return invalidHealthPayload() }

        return ApiResult.Success(
            HealthStatusDto(status),
            statusCode,
        )
    }

    private fun invalidHealthPayload(): ApiResult.Failure =
        ApiResult.Failure(ApiError.InvalidPayload("Invalid Health response."))

    private companion object {
        const val HEALTHY_STATUS = "ok"
        const val HEALTHY_STATUS_CODE = 200

        // Built once and reused by every check call.
        val HEALTH_REQUEST =
            ApiRequest(
                method = HttpMethod.Get,
                path = ApiPath.from("/api/v1/health?format=json&lan=fa"),
            )
    }
}
