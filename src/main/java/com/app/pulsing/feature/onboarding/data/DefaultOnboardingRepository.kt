/*
 * Implements the onboarding flow against the backend: requesting and verifying an OTP, reading the
 * current user, uploading a profile image, saving each step, completing onboarding and logging
 * out. OTP calls go over the plain client, and user calls go over authClient, which by default
 * wraps that client with the session store and refreshSession for token renewal. Every path built
 * through apiPath records its language in requestLanguage, and later refreshes reuse it.
 * mapResponse and toOutcome turn API results into OnboardingOutcome values. saveStep and complete
 * re-read the current user when a failure may hide a write the server already applied.
 */
package com.app.pulsing.feature.onboarding.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageUpload
import com.app.pulsing.core.common.canonicalBirthDateForLanguage
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedback
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiFeedbackSink
import com.app.pulsing.core.network.ApiFeedbackTone
import com.app.pulsing.core.network.ApiPath
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.AuthFailureEventSink
import com.app.pulsing.core.network.AuthSession
import com.app.pulsing.core.network.AuthSessionRefresher
import com.app.pulsing.core.network.AuthSessionStore
import com.app.pulsing.core.network.AuthenticatedApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.core.network.MultipartPart
import com.app.pulsing.core.network.isAccountSuspended
import com.app.pulsing.core.network.isConfirmedSessionRevoked
import com.app.pulsing.feature.onboarding.data.remote.OnboardingJson
import com.app.pulsing.feature.onboarding.domain.ClientDevice
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.onboarding.domain.OnboardingProgress
import com.app.pulsing.feature.onboarding.domain.OnboardingRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingStepPayload
import com.app.pulsing.feature.onboarding.domain.OtpChallenge
import com.app.pulsing.feature.onboarding.domain.UploadedProfileImage
import com.app.pulsing.feature.onboarding.domain.UserStatus
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

/**
 * Waits before the second and third /me reads in saveStep, so recovery makes at most three reads:
 * one at once, one after 500 ms, one after a further 1.5 s.
 */
private val IDENTITY_STALE_SNAPSHOT_RECHECK_DELAYS_MS = longArrayOf(500L, 1_500L)

class DefaultOnboardingRepository(
    apiClientProvider: () -> ApiClient,
    private val sessionStore: AuthSessionStore,
    private val device: ClientDevice,
    private val feedbackSink: ApiFeedbackSink,
    authFailureSink: AuthFailureEventSink? = null,
    authenticatedApiClient: ApiClient? = null,
    private val clock: () -> Long = { System.currentTimeMillis() },
) : OnboardingRepository {
    // Language of the latest request, reused for token refreshes.
    @Volatile
    private var requestLanguage: AppLanguage = AppLanguage.English

    // Calls apiClientProvider on every request, so each request uses whatever client the provider
    // returns at that moment.
    private val client: ApiClient = ApiClient { request -> apiClientProvider().execute(request) }

    // An injected client is used as given; otherwise one is built over the plain client, the
    // session store and refreshSession, sharing this repository's feedback sink and clock.
    private val authClient: ApiClient = authenticatedApiClient
        ?: AuthenticatedApiClient(
            client,
            sessionStore,
            AuthSessionRefresher(::refreshSession),
            feedbackSink,
            authFailureSink,
            clock,
        )

    override suspend fun hasStoredSession(): Boolean = sessionStore.read() != null

    override suspend fun clearStoredSession() = sessionStore.clear()

    override suspend fun requestOtp(
        countryCode: String,
        mobileNumber: String,
        language: AppLanguage,
    ): OnboardingOutcome<OtpChallenge> {
        val response = client.execute(
            jsonRequest(
                method = HttpMethod.Post,
                path = "/api/v1/auth/otp/request",
                language = language,
                body = OnboardingJson.otpBody(countryCode, mobileNumber, device),
            ),
        )
        return mapResponse(response) { responseBody ->
            OnboardingJson.parseOtpChallenge(responseBody)
        }
    }

    override suspend fun verifyOtp(
        countryCode: String,
        mobileNumber: String,
        code: String,
        language: AppLanguage,
    ): OnboardingOutcome<Unit> {
        val response = client.execute(
            jsonRequest(
                method = HttpMethod.Post,
                path = "/api/v1/auth/otp/verify",
                language = language,
                body = OnboardingJson.otpBody(countryCode, mobileNumber, device, code),
            ),
        )
        return mapResponse(response) { responseBody ->
            if (OnboardingJson.parseVerifyStatus(responseBody) == UserStatus.Suspended) {
                throw SuspendedPayloadException
            }
            val session = OnboardingJson.parseSession(responseBody, clock())
            // Runs only after both parse steps succeed, so a malformed body leaves the stored
            // session unchanged.
            sessionStore.write(session)
        }
    }

    override suspend fun getMe(language: AppLanguage): OnboardingOutcome<CurrentUser> =
        getMe(language, ApiFeedbackPolicy.Automatic)

    // The private overload lets recovery reads run with feedback suppressed, while the public
    // getMe keeps automatic feedback.
    private suspend fun getMe(
        language: AppLanguage,
        feedbackPolicy: ApiFeedbackPolicy,
    ): OnboardingOutcome<CurrentUser> {
        val response = authClient.execute(
            emptyRequest(
                method = HttpMethod.Get,
                path = "/api/v1/me",
                language = language,
            ).copy(feedbackPolicy = feedbackPolicy),
        )
        return mapResponse(response) { responseBody ->
            OnboardingJson.parseCurrentUser(responseBody)
        }
    }

    override suspend fun uploadProfileImage(
        image: ProfileImageUpload,
        language: AppLanguage,
    ): OnboardingOutcome<UploadedProfileImage> {
        val response = authClient.execute(
            ApiRequest(
                method = HttpMethod.Post,
                path = apiPath("/api/v1/me/profile-image", language),
                body = ApiBody.Multipart(
                    parts = listOf(
                        MultipartPart(
                            name = "file",
                            value = image.bytes,
                            fileName = image.fileName,
                            contentType = image.contentType,
                        ),
                    ),
                ),
            ),
        )
        return mapResponse(response) { responseBody ->
            OnboardingJson.parseUploadedImage(responseBody)
        }
    }

    override suspend fun saveStep(
        payload: OnboardingStepPayload,
        language: AppLanguage,
    ): OnboardingOutcome<OnboardingProgress> {
        // Automatic feedback is suppressed so that an error message is published only after the
        // recovery reads have failed to show the step as saved.
        val response = authClient.execute(
            jsonRequest(
                method = HttpMethod.Put,
                path = "/api/v1/me/onboarding",
                language = language,
                body = OnboardingJson.stepBody(payload),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
        )
        val outcome = mapResponse(response) { responseBody ->
            OnboardingJson.parseSuccessfulStepProgress(responseBody, payload.step)
        }
        // Taken from the raw response because the mapped outcome no longer carries the ApiError
        // that mayHaveCommittedWrite needs.
        val error = (response as? ApiResult.Failure)?.error
        // Successes return at once, including bodies that parse only into the fallback progress.
        if (outcome !is OnboardingOutcome.Failure) return outcome

        // Identity writes get extra rechecks while `/me` may still return a stale snapshot.
        val recoveryDelays = if (payload is OnboardingStepPayload.Identity) {
            IDENTITY_STALE_SNAPSHOT_RECHECK_DELAYS_MS
        } else {
            LongArray(0)
        }
        // An ambiguous transport/server failure can occur after the backend has committed
        // the step, so the current user is checked before the failure is reported.
        val result: OnboardingOutcome<OnboardingProgress> = if (error != null && mayHaveCommittedWrite(error)) {
            // The first read runs without delay. Each delay adds one more read, but only while the
            // user could be read, is not suspended and does not yet confirm the step.
            var recovered = getMe(language, ApiFeedbackPolicy.Suppress)
            recoveryDelays.forEachIndexed { index, delayMillis ->
                val current = recovered
                if (current !is OnboardingOutcome.Success ||
                    current.value.status == UserStatus.Suspended ||
                    confirms(current.value, payload)
                ) {
                    // Acts as continue: once a read fails or settles the answer, the remaining
                    // iterations are skipped without waiting.
                    return@forEachIndexed
                }
                delay(delayMillis)
                recovered = getMe(language, ApiFeedbackPolicy.Suppress)
            }
            val current = recovered
            // Example: an Identity save fails with 503, then /me shows the identity step done with
            // the same name, username and image key; the result is Success with the server's
            // progress instead of the 503 failure.
            when {
                current is OnboardingOutcome.Success -> when {
                    current.value.status == UserStatus.Suspended -> suspendedFailure()
                    confirms(current.value, payload) -> OnboardingOutcome.Success(current.value.onboarding)
                    else -> outcome
                }
                // An expired session or a suspension found by the check replaces the original
                // error; any other failed read reports the original failure.
                current is OnboardingOutcome.Failure && current.kind == OnboardingFailureKind.SessionExpired -> current
                current is OnboardingOutcome.Failure && current.kind == OnboardingFailureKind.Suspended -> current
                else -> outcome
            }
        } else {
            outcome
        }
        // Publishing happens only here, after recovery, because the request itself suppressed
        // automatic feedback.
        if (result is OnboardingOutcome.Failure) publishServerFeedback(result)
        return result
    }

    // Whether the current user shows both the step's progress and the data it saved.
    private fun confirms(user: CurrentUser, payload: OnboardingStepPayload): Boolean {
        // Because && binds before ||, this fails when the step key is missing, or when currentStep
        // has not passed the step, except for step 7. Example: confirming step 3 needs currentStep
        // 4 or higher, while step 7 needs only the key.
        if (completedStepKey(payload) !in user.onboarding.completedSteps || user.onboarding.currentStep <= payload.step && payload.step != 7) return false
        // Names and bios are compared trimmed and usernames by display value. Birth dates are
        // compared by reformatting the stored Gregorian date in the payload's calendar, Persian
        // for solar_hijri and English otherwise, and matching the sent string.
        return when (payload) {
            is OnboardingStepPayload.Identity -> user.profile.displayName.trim() == payload.displayName.trim() &&
                profileUsernameDisplayValue(user.profile.username) == profileUsernameDisplayValue(payload.username) &&
                when (payload.image) {
                    // A payload without an image does not check the image.
                    null -> true
                    else -> user.profile.image?.key == payload.image.key
                }
            is OnboardingStepPayload.Gender -> user.profile.gender == payload.value
            is OnboardingStepPayload.BirthDate -> canonicalBirthDateForLanguage(
                canonicalGregorian = user.profile.birthDate,
                language = if (payload.calendar == "solar_hijri") AppLanguage.Persian else AppLanguage.English,
            )?.formatted == payload.date
            is OnboardingStepPayload.Visibility -> user.profile.visibility == payload.value
            is OnboardingStepPayload.Bio -> user.profile.bio.trim() == payload.value.trim()
            is OnboardingStepPayload.Links -> user.profile.links == payload.values
            OnboardingStepPayload.Terms -> user.profile.termsAccepted
        }
    }

    // These keys are matched against the completedSteps set that the server returns.
    private fun completedStepKey(payload: OnboardingStepPayload): String = when (payload) {
        is OnboardingStepPayload.Identity -> "identity"
        is OnboardingStepPayload.Gender -> "gender"
        is OnboardingStepPayload.BirthDate -> "birth_date"
        is OnboardingStepPayload.Visibility -> "visibility"
        is OnboardingStepPayload.Bio -> "bio"
        is OnboardingStepPayload.Links -> "links"
        OnboardingStepPayload.Terms -> "terms"
    }

    // Only errors where the request may have reached the server count: no connection, timeout,
    // unknown, HTTP 408 and any 5xx. Example: 502 triggers the recheck, 422 does not.
    private fun mayHaveCommittedWrite(error: ApiError): Boolean = when (error) {
        ApiError.NoConnection,
        ApiError.Timeout,
        ApiError.Unknown -> true
        is ApiError.Http -> error.statusCode == 408 || error.statusCode >= 500
        is ApiError.InvalidPayload,
        is ApiError.Configuration -> false
    }

    // Suspended and session-expired failures are not published as toasts, and messages that are
    // blank after trimming are dropped.
    private suspend fun publishServerFeedback(outcome: OnboardingOutcome.Failure) {
        if (outcome.kind == OnboardingFailureKind.Suspended ||
            outcome.kind == OnboardingFailureKind.SessionExpired
        ) return
        outcome.message?.trim()?.takeIf(String::isNotEmpty)?.let { message ->
            feedbackSink.publish(ApiFeedback(message, ApiFeedbackTone.Error))
        }
    }

    override suspend fun complete(language: AppLanguage): OnboardingOutcome<Unit> {
        val response = authClient.execute(
            emptyRequest(
                method = HttpMethod.Post,
                path = "/api/v1/me/onboarding/complete",
                language = language,
            ),
        )
        val completion = mapResponse(response) { }
        val conflictError = (response as? ApiResult.Failure)?.error as? ApiError.Http
        // Only an HTTP 409 leads to a /me check; every other result, success included, is returned
        // as mapped.
        if (conflictError?.statusCode != 409) return completion

        // A conflict may mean onboarding is already completed; the current user decides.
        val current = getMe(language)
        // A completed flag turns the conflict into success, and an incomplete user keeps the 409
        // failure. A failed read is returned instead, with automatic feedback, because the public
        // getMe is used here.
        return when {
            current is OnboardingOutcome.Success && current.value.onboarding.completed -> OnboardingOutcome.Success(Unit)
            current is OnboardingOutcome.Success -> completion
            else -> current as OnboardingOutcome.Failure
        }
    }

    override suspend fun logout(language: AppLanguage) {
        try {
            // Without a stored session, no logout request is sent.
            if (sessionStore.read() != null) {
                authClient.execute(
                    emptyRequest(
                        method = HttpMethod.Post,
                        path = "/api/v1/auth/logout",
                        language = language,
                    ).copy(feedbackPolicy = ApiFeedbackPolicy.Suppress),
                )
            }
        } finally {
            // Runs in finally, so the local session is cleared even when the logout call throws or
            // the coroutine is cancelled.
            sessionStore.clear()
        }
    }

    // Takes no language argument, so it uses requestLanguage, the language of the most recently
    // built request, and sends over the plain client.
    private suspend fun refreshSession(
        refreshToken: String,
        refreshAttemptId: String,
    ): ApiResult<AuthSession> {
        val response = client.execute(
            jsonRequest(
                method = HttpMethod.Post,
                path = "/api/v1/auth/token/refresh",
                language = requestLanguage,
                body = OnboardingJson.refreshBody(refreshToken),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ).copy(headers = mapOf("Idempotency-Key" to refreshAttemptId)),
        )
        return when (response) {
            is ApiResult.Success -> {
                val session = runCatching {
                    OnboardingJson.parseSession(response.value.body, clock())
                }.getOrElse {
                    // Returns from refreshSession itself, not just the lambda, so a bad token body
                    // becomes InvalidPayload.
                    return ApiResult.Failure(ApiError.InvalidPayload("Invalid token response."))
                }
                ApiResult.Success(session, response.statusCode)
            }
            is ApiResult.Failure -> response
        }
    }

    private fun jsonRequest(
        method: HttpMethod,
        path: String,
        language: AppLanguage,
        body: String,
        feedbackPolicy: ApiFeedbackPolicy = ApiFeedbackPolicy.Automatic,
    ): ApiRequest = ApiRequest(
        method = method,
        path = apiPath(path, language),
        body = ApiBody.Json(body),
        feedbackPolicy = feedbackPolicy,
    )

    private fun emptyRequest(
        method: HttpMethod,
        path: String,
        language: AppLanguage,
    ): ApiRequest = ApiRequest(
        method = method,
        path = apiPath(path, language),
    )

    private fun apiPath(
        path: String,
        language: AppLanguage,
    ): ApiPath {
        // Every request path built here updates requestLanguage as a side effect, and
        // refreshSession later reuses it.
        requestLanguage = language
        return ApiPath.from("$path?lan=${language.languageTag}")
    }

    private suspend fun <T> mapResponse(
        response: ApiResult<ApiResponse>,
        mapper: suspend (String) -> T,
    ): OnboardingOutcome<T> = when (response) {
        is ApiResult.Success -> try {
            OnboardingOutcome.Success(mapper(response.value.body))
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Throwable) {
            // An identity check against the marker object picks out the suspended case thrown in
            // verifyOtp.
            if (exception === SuspendedPayloadException) suspendedFailure()
            else OnboardingOutcome.Failure(OnboardingFailureKind.InvalidPayload)
        }
        is ApiResult.Failure -> toOutcome(response.error)
    }

    private fun toOutcome(error: ApiError): OnboardingOutcome.Failure = when (error) {
        ApiError.NoConnection -> OnboardingOutcome.Failure(OnboardingFailureKind.NoConnection)
        ApiError.Timeout -> OnboardingOutcome.Failure(OnboardingFailureKind.Timeout)
        is ApiError.Http -> when (error.statusCode) {
            // A 401 becomes SessionExpired only when the error confirms revocation; any other 401
            // becomes Other with the server message.
            401 -> {
                if (error.isConfirmedSessionRevoked()) {
                    OnboardingOutcome.Failure(
                        kind = OnboardingFailureKind.SessionExpired,
                        message = error.message,
                    )
                } else {
                    OnboardingOutcome.Failure(OnboardingFailureKind.Other, error.message)
                }
            }
            // A 403 becomes Suspended only when the error marks the account as suspended; any
            // other 403 becomes Other.
            403 -> if (error.isAccountSuspended()) suspendedFailure(error.message) else OnboardingOutcome.Failure(
                OnboardingFailureKind.Other,
                error.message,
            )
            else -> OnboardingOutcome.Failure(OnboardingFailureKind.Other, error.message)
        }
        is ApiError.InvalidPayload -> OnboardingOutcome.Failure(OnboardingFailureKind.InvalidPayload)
        is ApiError.Configuration,
        ApiError.Unknown -> OnboardingOutcome.Failure(OnboardingFailureKind.Other)
    }

    private fun suspendedFailure(message: String? = null): OnboardingOutcome.Failure =
        OnboardingOutcome.Failure(
            kind = OnboardingFailureKind.Suspended,
            message = message,
        )

    // A singleton marker. mapResponse compares by identity, so only this instance maps to
    // Suspended.
    private data object SuspendedPayloadException : RuntimeException()
}
