/*
 * Exercises DefaultVerificationRepository over a scripted ApiClient that records every request and
 * answers with prepared results in order. The tests check how replies are parsed, which successful
 * replies are published to the status flow, and how HTTP errors and their bodies become
 * VerificationResult.Failure values. Each repository call consumes exactly one scripted result, so
 * the order of calls in a test must match the order of the list.
 */
package com.app.pulsing.feature.verification.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.repository.VerificationFailureKind
import com.app.pulsing.feature.verification.domain.repository.VerificationResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DefaultVerificationRepositoryTest {
    /**
     * Shared across the client's calls, so a test can inspect headers and paths by call index.
     */
    private val requests = mutableListOf<ApiRequest>()

    /**
     * Replies in the order given; a call past the end of the list throws an index exception.
     * onExecute runs after the request is recorded but before the reply returns, so a test can
     * change repository state while a call is in flight.
     */
    private fun client(vararg results: ApiResult<ApiResponse>, onExecute: () -> Unit = {}) = object : ApiClient {
        var next = 0
        override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> {
            requests += request
            onExecute()
            return results[next++]
        }
    }

    private fun ok(body: String): ApiResult<ApiResponse> = ApiResult.Success(ApiResponse(200, body), 200)

    /**
     * Fixed code and message "m"; the body is raw error text and may be null or not JSON.
     */
    private fun http(status: Int, body: String?): ApiResult<ApiResponse> =
        ApiResult.Failure(ApiError.Http(statusCode = status, code = "errors.x", message = "m", body = body))

    /**
     * Builds a valid status envelope. revision tells replies apart, nextAction can be set to an
     * unknown value, and extra is spliced into data to add fields such as an operation otp.
     */
    private fun status(revision: Int, nextAction: String = "complete_level_1_email_otp", extra: String = "") =
        """{"success":true,"data":{"level":"none","badge":"none","revision":$revision,"currentFlow":"level_1",
        "currentStep":"email_otp","nextAction":"$nextAction","contactEmail":" a@b.c ",
        "emailOtp":{"status":"active","expiresAt":"e1","resendAt":"r1","attemptsRemaining":3,"deliveryStatus":"sent","deliveryRetryAt":null},
        "level1":{"step":"email_otp","interests":[]},"level2":{"step":"not_started"},
        "limits":{"definitiveFailuresRemaining":3,"retryAt":null},
        "payment":{"required":true,"productKey":"gold_verification","status":"not_paid","canContinue":false}$extra}}"""

    @Test
    fun statusPublishesOnlyParsedFreshResultsAndOperationOtpWins() = runBlocking {
        val repository = DefaultVerificationRepository(
            client(
                ok(status(1)),
                ok(status(2, extra = ""","otp":{"expiresAt":"e2","resendAt":"r2","deliveryStatus":"queued","retryAt":"t2"}""")),
                ok(status(3, nextAction = "complete_level_9")),
            ),
        )
        val first = (repository.refresh(AppLanguage.English) as VerificationResult.Success).value
        // The contact email arrives padded with spaces and comes back trimmed.
        assertEquals("a@b.c", first.contactEmail)
        assertEquals(3, first.emailOtp?.attemptsRemaining)
        assertEquals(VerificationNextAction.LevelOneEmailOtp, repository.status.value?.nextAction)

        // The reply holds both emailOtp and an operation otp. The expiry and retry values asserted
        // below come from the otp object (e2, t2), not from emailOtp (e1, null).
        val resent = (repository.resendEmailOtp(1, "key-1", AppLanguage.English) as VerificationResult.Success).value
        assertEquals("key-1", requests[1].headers["Idempotency-Key"])
        assertEquals("/api/v1/verification/level-1/email-otp/resend?lan=en", requests[1].path.value)
        assertEquals("e2", resent.emailOtp?.expiresAt)
        assertEquals(5, resent.emailOtp?.attemptsRemaining)
        assertEquals("t2", resent.emailOtp?.deliveryRetryAt)

        // An unknown nextAction makes the whole payload invalid, and revision 2, published
        // earlier, stays.
        val unknown = repository.refresh(AppLanguage.English) as VerificationResult.Failure
        assertEquals(VerificationFailureKind.InvalidPayload, unknown.kind)
        assertEquals(2, repository.status.value?.revision)
    }

    @Test
    fun responseLandingAfterClearSessionStateIsNotPublished() = runBlocking {
        // lateinit because the client's callback needs the repository it is passed into.
        lateinit var repository: DefaultVerificationRepository
        // clearSessionState runs while the request is in flight, so the caller still gets revision
        // 1 but the status flow stays null.
        repository = DefaultVerificationRepository(client(ok(status(1))) { repository.clearSessionState() })
        assertEquals(1, (repository.refresh(AppLanguage.English) as VerificationResult.Success).value.revision)
        assertNull(repository.status.value)
    }

    @Test
    fun failuresMapStatusAndCarryErrorBodyDetails() = runBlocking {
        val repository = DefaultVerificationRepository(
            client(
                http(429, """{"success":false,"code":"errors.x","data":{"retryAt":"2026-01-01T00:00:30Z","retryAfterSeconds":30}}"""),
                http(409, """{"success":false,"code":"errors.x","data":{"currentRevision":7}}"""),
                http(422, "<html>"),
                http(401, null),
                ApiResult.Failure(ApiError.NoConnection),
            ),
        )
        val limited = repository.startLevelOne(1, AppLanguage.English) as VerificationResult.Failure
        // A 429 keeps retryAt and retryAfterSeconds from the error body, while the message comes
        // from the ApiError.
        assertEquals(VerificationResult.Failure(VerificationFailureKind.RateLimited, "m", "2026-01-01T00:00:30Z", 30L, null), limited)
        val conflict = repository.startLevelOne(1, AppLanguage.English) as VerificationResult.Failure
        // A 409 reads currentRevision 7 from the body.
        assertEquals(VerificationFailureKind.Conflict to 7, conflict.kind to conflict.currentRevision)
        // A body that is not JSON still maps by status, with the detail fields left at their
        // defaults.
        assertEquals(
            VerificationResult.Failure(VerificationFailureKind.Validation, "m"),
            repository.startLevelOne(1, AppLanguage.English),
        )
        // A 401 with no body becomes SessionExpired.
        assertEquals(VerificationFailureKind.SessionExpired, (repository.refresh(AppLanguage.English) as VerificationResult.Failure).kind)
        // A transport failure carries no message or details.
        assertEquals(VerificationResult.Failure(VerificationFailureKind.Network), repository.refresh(AppLanguage.English))
    }
}
