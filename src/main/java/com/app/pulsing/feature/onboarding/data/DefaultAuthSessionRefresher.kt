/*
 * Refreshes an auth session by posting the refresh token to the token refresh endpoint over the
 * raw client, then turning the returned tokens into an AuthSession whose access expiry is stamped
 * from the injected clock. The language tag is read from languageProvider on every call, and the
 * refresh attempt id is sent as the Idempotency-Key header. Transport and HTTP failures are
 * returned unchanged, while a success whose body does not parse becomes an InvalidPayload failure.
 */
package com.app.pulsing.feature.onboarding.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.AuthSession
import com.app.pulsing.core.network.AuthSessionRefresher
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.onboarding.data.remote.OnboardingJson

internal class DefaultAuthSessionRefresher(
    private val rawClient: ApiClient,
    private val languageProvider: () -> AppLanguage,
    private val clock: () -> Long = System::currentTimeMillis,
) : AuthSessionRefresher {
    override suspend fun refresh(
        refreshToken: String,
        refreshAttemptId: String,
    ): ApiResult<AuthSession> {
        val request = ApiRequest(
            method = HttpMethod.Post,
            path = ApiPath.from("/api/v1/auth/token/refresh?lan=${languageProvider().languageTag}"),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
            headers = mapOf("Idempotency-Key" to refreshAttemptId),
            body = ApiBody.Json(OnboardingJson.refreshBody(refreshToken)),
        )
        return when (val response = rawClient.execute(request)) {
            is ApiResult.Failure -> response
            is ApiResult.Success -> {
                // Any exception from parsing is caught here; only a parsed session keeps the
                // response's status code.
                runCatching {
                    OnboardingJson.parseSession(response.value.body, clock())
                }.fold(
                    onSuccess = { ApiResult.Success(it, response.statusCode) },
                    onFailure = {
                        ApiResult.Failure(ApiError.InvalidPayload("Invalid token response."))
                    },
                )
            }
        }
    }
}
