/*
 * Registers and removes this device's push target on a single localized backend endpoint, and
 * turns every outcome into a PushRegistrationResult. register checks the input locally, builds a
 * JSON body and sends a PUT, while unregister sends a DELETE with no body. Both calls go through
 * execute, which passes successful responses to parse and maps transport or HTTP errors with
 * toPushRegistrationFailure. Both requests use ApiFeedbackPolicy.Suppress.
 */
package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.notifications.data.remote.parsePushRegistration
import com.app.pulsing.feature.notifications.data.remote.parsePushUnregistration
import com.app.pulsing.feature.notifications.domain.model.PushRegistration
import com.app.pulsing.feature.notifications.domain.model.PushRegistrationInput
import com.app.pulsing.feature.notifications.domain.model.PushUnregistration
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationFailureKind
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationRepository
import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationResult

import java.util.concurrent.CancellationException

import org.json.JSONObject

class DefaultPushRegistrationRepository(
    private val client: ApiClient,
) : PushRegistrationRepository {
    override suspend fun register(
        language: AppLanguage,
        input: PushRegistrationInput,
    ): PushRegistrationResult<PushRegistration> {
        // Invalid input fails with ContractViolation before any network call is made, the same
        // kind a 422 response maps to.
        if (!input.isValid) {
            return PushRegistrationResult.Failure(PushRegistrationFailureKind.ContractViolation)
        }

        val body = JSONObject().apply {
            put("targetType", input.targetType.wireValue)
            // The id is trimmed here as well, so the value sent is the one whose length isValid
            // checked.
            put("registrationId", input.registrationId.trim())
            put("locale", input.locale)
            put("permissionStatus", input.permissionStatus.wireValue)
            // When the optional contract versions are null, their keys are left out of the body
            // rather than sent as JSON null.
            input.chatContractVersion?.let { put("chatContractVersion", it) }
            input.pushContractVersion?.let { put("pushContractVersion", it) }
        }
        return execute(
            request = ApiRequest(
                method = HttpMethod.Put,
                path = localizedPath(language),
                body = ApiBody.Json(body.toString()),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
            parser = { payload -> parsePushRegistration(payload) },
        )
    }

    override suspend fun unregister(language: AppLanguage): PushRegistrationResult<PushUnregistration> =
        execute(
            request = ApiRequest(
                method = HttpMethod.Delete,
                path = localizedPath(language),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
            parser = { payload -> parsePushUnregistration(payload) },
        )

    private suspend fun <T> execute(
        request: ApiRequest,
        parser: (JSONObject) -> T,
    ): PushRegistrationResult<T> = when (val result = client.execute(request)) {
        is ApiResult.Success -> result.value.parse(parser)
        is ApiResult.Failure -> result.error.toPushRegistrationFailure()
    }

    /**
     * Parses the whole response body as a JSON object, runs the caller's parser on it, and
     * attaches the top-level "message" if one is present.
     */
    private fun <T> ApiResponse.parse(parser: (JSONObject) -> T): PushRegistrationResult<T> = try {
        val payload = JSONObject(body)
        // A missing or blank message becomes null, so a body message of "  " yields a null
        // message.
        PushRegistrationResult.Success(
            value = parser(payload),
            message = payload.optString("message").trim().takeIf(String::isNotEmpty),
        )
    } catch (exception: CancellationException) {
        // Cancellation is rethrown so coroutine cancellation still propagates instead of being
        // reported as a bad payload.
        throw exception
    } catch (_: Throwable) {
        // Any other error, from malformed JSON or from the parser, becomes InvalidPayload.
        PushRegistrationResult.Failure(PushRegistrationFailureKind.InvalidPayload)
    }
}
