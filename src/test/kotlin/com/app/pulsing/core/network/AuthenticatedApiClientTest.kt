/*
 * Drives AuthenticatedApiClient over a scripted delegate: each request pops the next queued
 * response and records its Authorization header, the refresher records the refresh token it was
 * given and returns a fixed result, and auth failures are collected in a list. The session store
 * is the real Android one, so each test seeds it and then reads back what the client left there.
 * The clock is fixed, and the Unconfined scope runs work launched in authScope on the calling
 * thread until its first suspension.
 */
package com.app.pulsing.core.network

import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.app.AndroidAuthSessionStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthenticatedApiClientTest {
    /**
     * The sessions below expire one hour and one day after this fixed time, so both tokens are
     * unexpired for the clock the client sees.
     */
    private val now = 1_000_000L
    private val old = session("old")
    private val renewed = session("new")
    private val store = AndroidAuthSessionStore(ApplicationProvider.getApplicationContext())
    private val events = mutableListOf<AuthFailureEvent>()
    private val sentTokens = mutableListOf<String?>()
    private val refreshTokens = mutableListOf<String>()

    private fun session(token: String) = AuthSession(
        accessToken = "access-$token",
        refreshToken = "refresh-$token",
        tokenType = "Bearer",
        accessExpiresAtEpochMs = now + 3_600_000L,
        refreshExpiresAtEpochMs = now + 86_400_000L,
        sessionId = "session-1",
    )

    private fun http(status: Int, code: String? = null, message: String? = null) =
        ApiResult.Failure(ApiError.Http(statusCode = status, code = code, message = message))

    private fun client(
        responses: List<ApiResult<ApiResponse>>,
        refresh: ApiResult<AuthSession>,
    ): AuthenticatedApiClient {
        // removeFirst throws once the queue is empty, so each test's list caps how many requests
        // may reach the delegate.
        val queue = ArrayDeque(responses)
        return AuthenticatedApiClient(
            delegate = ApiClient { request ->
                sentTokens += request.headers["Authorization"]
                queue.removeFirst()
            },
            sessionStore = store,
            refresher = AuthSessionRefresher { refreshToken, _ ->
                refreshTokens += refreshToken
                refresh
            },
            authFailureSink = object : AuthFailureEventSink {
                override suspend fun publish(event: AuthFailureEvent) {
                    events += event
                }
            },
            clock = { now },
            authScope = CoroutineScope(Dispatchers.Unconfined),
        )
    }

    private val request = ApiRequest(HttpMethod.Get, ApiPath.from("/api/v1/me"))

    @Test
    fun a401RefreshesOnceAndRetriesWithTheNewToken() = runBlocking {
        store.write(old)
        val ok = ApiResult.Success(ApiResponse(200, "{}"), 200)
        // The first attempt gets 401 and the second succeeds, so the expected sequence is one
        // refresh with the old refresh token, a retry with the new access token, and the renewed
        // session stored.
        val result = client(listOf(http(401), ok), ApiResult.Success(renewed, 200)).execute(request)

        assertEquals(ok, result)
        assertEquals(listOf("refresh-old"), refreshTokens)
        assertEquals(listOf("Bearer access-old", "Bearer access-new"), sentTokens)
        assertEquals(renewed, store.read())
    }

    @Test
    fun aRevokedRefreshClearsTheSessionAndReportsExpiry() = runBlocking {
        store.write(old)
        val revoked = http(401, code = SESSION_REVOKED_ERROR)
        // The refresher's failure is returned as the result itself, not the original 401.
        val result = client(listOf(http(401)), revoked).execute(request)

        assertEquals(revoked, result)
        assertNull(store.read())
        assertEquals(listOf<AuthFailureEvent>(AuthFailureEvent.SessionExpired), events)
        // Only the first attempt was sent; a failed refresh is not retried.
        assertEquals(1, sentTokens.size)
    }

    @Test
    fun aSuspendedAccountClearsTheSessionWithoutRefreshing() = runBlocking {
        store.write(old)
        val suspended = http(403, code = ACCOUNT_SUSPENDED_ERROR, message = "Suspended")
        // A 403 carrying the suspended code must return unchanged and clear the session without
        // calling the refresher, even though a successful refresh is ready.
        val result = client(listOf(suspended), ApiResult.Success(renewed, 200)).execute(request)

        assertEquals(suspended, result)
        assertNull(store.read())
        assertEquals(listOf<AuthFailureEvent>(AuthFailureEvent.AccountSuspended("Suspended")), events)
        assertTrue(refreshTokens.isEmpty())
    }
}
