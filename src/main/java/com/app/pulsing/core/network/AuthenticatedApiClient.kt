/*
 * Wraps an ApiClient so that each request carries a bearer token from the stored AuthSession, and
 * a 401 triggers one refresh and one retry. Refreshes are single-flight: refreshDecision, under
 * refreshStateMutex, lets the first caller launch a refresh in authScope. Callers for the same
 * expected session join its deferred, and callers for a different session wait for it and then
 * decide again. Store claims, replacements and clears pass the expected session and attempt id,
 * and when the store reports false the caller gets a stale-session failure. Terminal auth errors
 * clear the session and publish an AuthFailureEvent, and user feedback is published once per
 * logical request.
 */
package com.app.pulsing.core.network

import java.util.UUID
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Default scope for refresh and terminal-clear work. It is not tied to any caller's coroutine, so
 * a cancelled request does not abort a refresh that others may be joining, and SupervisorJob keeps
 * one failed child from cancelling the rest.
 */
private val defaultAuthScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

class AuthenticatedApiClient(
    private val delegate: ApiClient,
    private val sessionStore: AuthSessionStore,
    private val refresher: AuthSessionRefresher,
    private val feedbackSink: ApiFeedbackSink? = null,
    private val authFailureSink: AuthFailureEventSink? = null,
    private val clock: () -> Long = System::currentTimeMillis,
    private val authScope: CoroutineScope = defaultAuthScope,
    private val refreshAttemptIdFactory: () -> String = { UUID.randomUUID().toString() },
) : ApiClient, AuthenticatedSessionProvider {

    // Guards inFlightRefresh and is held only while deciding and completing, never across network
    // or store calls.
    private val refreshStateMutex = Mutex()
    // Maps a pre-refresh session to the session that replaced it. Insertion order means the oldest
    // entry is evicted first once the map grows past MAX_REFRESH_LINEAGE.
    private val recentRefreshLineage = LinkedHashMap<AuthSession, AuthSession>()
    // The refresh currently running, keyed by the session it started from; null when none is
    // running.
    private var inFlightRefresh: InFlightRefresh? = null

    override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> {
        // A missing session or a failed proactive refresh ends the request before the delegate is
        // called.
        val initialSession = when (val result = currentSession(forceRefresh = false)) {
            is ApiResult.Success -> result.value
            is ApiResult.Failure -> return result
        }

        // If the caller was cancelled during the session lookup or refresh, it stops here and no
        // request goes out.
        currentCoroutineContext().ensureActive()
        val firstAttempt = delegate.execute(request.withAuthorization(initialSession.accessToken))
        // Only HTTP 401 leads to refresh and retry; every other result, success included, goes
        // through terminal-failure fencing and feedback.
        if (!firstAttempt.isUnauthorized()) {
            val fencedResult = fenceTerminalFailure(firstAttempt, initialSession)
            publishFinalFailure(fencedResult, request.feedbackPolicy)
            return fencedResult
        }

        // The retry happens at most once: a 401 on the retry is returned as is, not refreshed
        // again.
        return executeAfterUnauthorized(
            request = request,
            rejectedSession = initialSession,
        )
    }

    override suspend fun currentSession(forceRefresh: Boolean): ApiResult<AuthSession> {
        val session = sessionStore.read() ?: return missingSession()
        // A pending attempt in the store sends even a fresh token through refreshOwnedBy, rather
        // than returning a session that has an outstanding attempt.
        val hasPendingAttempt = sessionStore.hasPendingRefreshAttempt(session)
        // Example with the one-minute skew: a token expiring at now+30s is refreshed, while one
        // expiring at now+90s is returned with status 200.
        if (!forceRefresh && !hasPendingAttempt && !needsRefresh(session, clock())) {
            return ApiResult.Success(session, 200)
        }
        return refreshOwnedBy(session)
    }

    override suspend fun refreshSession(expected: AuthSession): ApiResult<AuthSession> =
        refreshOwnedBy(expected)

    private suspend fun executeAfterUnauthorized(
        request: ApiRequest,
        rejectedSession: AuthSession,
    ): ApiResult<ApiResponse> {
        // Refreshes from the rejected session; if another request already replaced it,
        // performOwnedRefresh may answer from recentRefreshLineage instead of refreshing again.
        val refreshed = when (val refreshResult = refreshOwnedBy(rejectedSession)) {
            is ApiResult.Success -> refreshResult.value
            is ApiResult.Failure -> return refreshResult
        }

        // The retry goes out only if the store still holds exactly the refreshed session; a clear
        // or a later refresh in between yields a stale-session failure.
        val currentOwner = sessionStore.read() ?: return staleSession()
        if (currentOwner != refreshed) return staleSession()

        currentCoroutineContext().ensureActive()
        return delegate.execute(request.withAuthorization(refreshed.accessToken))
            .let { result ->
                val fenced = fenceTerminalFailure(result, refreshed)
                publishFinalFailure(fenced, request.feedbackPolicy)
                fenced
            }
    }

    private suspend fun refreshOwnedBy(expected: AuthSession): ApiResult<AuthSession> {
        // Loops only for Wait: once another session's refresh finishes, the decision is taken
        // again and may now be Start or Join.
        while (true) {
            when (val decision = refreshDecision(expected)) {
                is RefreshDecision.Start -> {
                    // The owner launches the refresh in authScope rather than running it inline,
                    // so cancelling this caller still leaves the shared deferred to be completed
                    // for joiners.
                    launchOwnedRefresh(
                        expected = expected,
                        sharedResult = decision.result,
                    )
                    return decision.result.await()
                }
                is RefreshDecision.Join -> return decision.result.await()
                // Another session's refresh is running; wait for it and decide again.
                is RefreshDecision.Wait -> decision.result.join()
            }
        }
    }

    private suspend fun refreshDecision(expected: AuthSession): RefreshDecision =
        refreshStateMutex.withLock {
            val active = inFlightRefresh
            // Example: A asks with S1 and gets Start; B asks with S1 and joins the same deferred;
            // C asks with S2, gets Wait, and decides again after A's refresh completes.
            when {
                active == null -> {
                    val created = CompletableDeferred<ApiResult<AuthSession>>()
                    inFlightRefresh = InFlightRefresh(expected, created)
                    RefreshDecision.Start(created)
                }
                active.expected == expected -> RefreshDecision.Join(active.result)
                else -> RefreshDecision.Wait(active.result)
            }
        }

    private fun launchOwnedRefresh(
        expected: AuthSession,
        sharedResult: CompletableDeferred<ApiResult<AuthSession>>,
    ) {
        // The try/catch routes either the result or a thrown exception to the shared deferred, so
        // awaiting callers receive one or the other.
        authScope.launch {
            try {
                val result = performOwnedRefresh(expected)
                completeOwnedRefresh(sharedResult) { sharedResult.complete(result) }
            } catch (throwable: Throwable) {
                completeOwnedRefresh(sharedResult) { sharedResult.completeExceptionally(throwable) }
            }
        }
    }

    private suspend fun completeOwnedRefresh(
        sharedResult: CompletableDeferred<ApiResult<AuthSession>>,
        complete: () -> Unit,
    ) = withContext(NonCancellable) {
        refreshStateMutex.withLock {
            // The identity check clears the slot only while it still holds this attempt's
            // deferred. Clearing and completing in one lock hold means a later refreshDecision
            // either joins before completion or starts anew afterwards.
            if (inFlightRefresh?.result === sharedResult) inFlightRefresh = null
            complete()
        }
    }

    private suspend fun performOwnedRefresh(expected: AuthSession): ApiResult<AuthSession> {
        // Rechecks the store inside the owned job, since the expected session may have been
        // replaced or cleared after the caller read it.
        val current = sessionStore.read() ?: return missingSession()
        if (current != expected) {
            // A changed session counts as success only if this client recorded it as the refresh
            // successor of expected; any other change is stale.
            return provenSuccessor(expected, current) ?: staleSession()
        }
        // The id the store returns, not necessarily the candidate, is what goes to the refresher
        // and later to the commit or clear.
        val refreshAttemptId = sessionStore.claimRefreshAttempt(
            expected = expected,
            candidateAttemptId = refreshAttemptIdFactory(),
        ) ?: return staleSession()

        return when (val result = refresher.refresh(expected.refreshToken, refreshAttemptId)) {
            is ApiResult.Success -> {
                commitRefresh(
                    expected = expected,
                    refreshAttemptId = refreshAttemptId,
                    successor = result.value,
                )
            }
            is ApiResult.Failure -> fenceRefreshFailure(result, expected, refreshAttemptId)
        }
    }

    private suspend fun commitRefresh(
        expected: AuthSession,
        refreshAttemptId: String,
        successor: AuthSession,
    ): ApiResult<AuthSession> {
        val didReplace = sessionStore.replaceAfterRefresh(
            expected = expected,
            refreshAttemptId = refreshAttemptId,
            replacement = successor,
        )
        // On a rejected replacement, a current session with the same sessionId and refreshToken as
        // the successor is accepted, even if its access token or expiries differ; anything else is
        // stale.
        if (didReplace) {
            rememberRefreshLineage(expected, successor)
            return ApiResult.Success(successor, 200)
        }

        val current = sessionStore.read()
        return if (current != null && current.isSameRefreshSuccessor(successor)) {
            // Records current rather than successor, so later provenSuccessor checks compare
            // against what the store actually holds.
            rememberRefreshLineage(expected, current)
            ApiResult.Success(current, 200)
        } else {
            staleSession()
        }
    }

    private fun rememberRefreshLineage(
        expected: AuthSession,
        successor: AuthSession,
    ) {
        recentRefreshLineage[expected] = successor
        // Example: with a limit of 8, a ninth distinct key evicts the first one inserted;
        // reassigning an existing key keeps its original position.
        while (recentRefreshLineage.size > MAX_REFRESH_LINEAGE) {
            recentRefreshLineage.remove(recentRefreshLineage.keys.first())
        }
    }

    private fun AuthSession.isSameRefreshSuccessor(other: AuthSession): Boolean =
        sessionId == other.sessionId && refreshToken == other.refreshToken

    // Succeeds only when the recorded successor of expected equals latest exactly; a further
    // refresh of that successor or an evicted entry gives null.
    private fun provenSuccessor(
        expected: AuthSession,
        latest: AuthSession,
    ): ApiResult<AuthSession>? =
        recentRefreshLineage[expected]
            ?.takeIf { successor -> successor == latest }
            ?.let { successor -> ApiResult.Success(successor, 200) }

    private suspend fun fenceRefreshFailure(
        result: ApiResult.Failure,
        expected: AuthSession,
        refreshAttemptId: String,
    ): ApiResult<AuthSession> {
        val authEvent = terminalAuthEvent(result.error)
        // Non-terminal refresh failures leave the session stored. The failure is surfaced only if
        // the store still holds expected; otherwise the caller gets a stale-session failure.
        if (authEvent == null) {
            if (sessionStore.read() != expected) return staleSession()
            publishFinalFailure(result)
            return result
        }

        // Terminal failures clear the session under this attempt id. The event and feedback are
        // published only when this attempt did the clear, so an attempt that lost ownership
        // publishes nothing.
        val didClear = sessionStore.clearAfterTerminalRefresh(
            expected = expected,
            refreshAttemptId = refreshAttemptId,
        )
        if (!didClear) return staleSession()
        authFailureSink?.publish(authEvent)
        publishFinalFailure(result)
        return result
    }

    private suspend fun <T> fenceTerminalFailure(
        result: ApiResult<T>,
        expected: AuthSession,
    ): ApiResult<T> {
        // Success and errors that terminalAuthEvent does not classify as terminal are returned
        // unchanged.
        val error = (result as? ApiResult.Failure)?.error ?: return result
        val authEvent = terminalAuthEvent(error) ?: return result
        // If the clear fails because the stored session already changed, the original error is
        // replaced by a stale-session failure.
        return if (completeTerminalAuthTransition(expected, authEvent)) {
            result
        } else {
            staleSession()
        }
    }

    private suspend fun completeTerminalAuthTransition(
        expected: AuthSession,
        authEvent: AuthFailureEvent,
    ): Boolean = runInAuthScope {
        val didClear = sessionStore.clearIfMatching(expected)
        if (didClear) authFailureSink?.publish(authEvent)
        didClear
    }

    // Bridges block into authScope through a deferred. The caller's cancellation stops only its
    // await, not the launched block, and an exception thrown by block is rethrown from await.
    private suspend fun <T> runInAuthScope(block: suspend () -> T): T {
        val result = CompletableDeferred<T>()
        authScope.launch {
            try {
                result.complete(block())
            } catch (throwable: Throwable) {
                result.completeExceptionally(throwable)
            }
        }
        return result.await()
    }

    private fun terminalAuthEvent(error: ApiError): AuthFailureEvent? = when {
        error.isAccountSuspended() -> AuthFailureEvent.AccountSuspended(
            (error as ApiError.Http).message,
        )
        error.isConfirmedSessionRevoked() -> AuthFailureEvent.SessionExpired
        else -> null
    }

    private fun ApiRequest.withAuthorization(accessToken: String): ApiRequest =
        copy(
            headers = headers + ("Authorization" to "Bearer $accessToken"),
            // Feedback is published once for the whole logical request, not per attempt.
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        )

    private suspend fun publishFinalFailure(
        result: ApiResult<*>,
        policy: ApiFeedbackPolicy = ApiFeedbackPolicy.Automatic,
    ) {
        // Refresh failures call this with the default Automatic policy, so they publish even when
        // the request asked for Suppress.
        if (policy == ApiFeedbackPolicy.Suppress) return

        // Non-Http errors, 403 responses and Http errors without a message produce no feedback.
        val failure = (result as? ApiResult.Failure)?.error as? ApiError.Http ?: return
        if (failure.statusCode == 403) return
        val message = failure.message ?: return
        feedbackSink?.publish(
            ApiFeedback(
                text = message,
                tone = ApiFeedbackTone.Error,
            ),
        )
    }

    private fun missingSession(): ApiResult.Failure =
        ApiResult.Failure(
            ApiError.Configuration("An authenticated session is required."),
        )

    private fun staleSession(): ApiResult.Failure =
        ApiResult.Failure(
            ApiError.Configuration("Authenticated session ownership changed."),
        )

    // Example: expiry 100_000 and now 40_000 give 40_000 + 60_000 = 100_000, which is <= 100_000,
    // so the session is refreshed.
    private fun needsRefresh(session: AuthSession, now: Long): Boolean =
        session.accessExpiresAtEpochMs <= now + REFRESH_SKEW_MS

    private fun ApiResult<*>.isUnauthorized(): Boolean {
        val error = (this as? ApiResult.Failure)?.error ?: return false
        // Only Http errors carry a status, so every other error is treated as not a 401.
        return error.httpStatus() == 401
    }

    private fun ApiError.httpStatus(): Int? {
        return (this as? ApiError.Http)?.statusCode
    }

    // Value of inFlightRefresh; its deferred is shared by the owner and every Join caller.
    private data class InFlightRefresh(
        val expected: AuthSession,
        val result: CompletableDeferred<ApiResult<AuthSession>>,
    )

    // Start means this caller created the slot and must launch the refresh; Join means the same
    // expected session, so await its result; Wait means a different session's refresh, so wait for
    // it and decide again.
    private sealed interface RefreshDecision {
        data class Start(
            val result: CompletableDeferred<ApiResult<AuthSession>>,
        ) : RefreshDecision

        data class Join(
            val result: CompletableDeferred<ApiResult<AuthSession>>,
        ) : RefreshDecision

        data class Wait(
            val result: CompletableDeferred<ApiResult<AuthSession>>,
        ) : RefreshDecision
    }

    // MAX_REFRESH_LINEAGE bounds recentRefreshLineage, and REFRESH_SKEW_MS refreshes tokens within
    // one minute of expiry.
    private companion object {
        const val MAX_REFRESH_LINEAGE = 8
        const val REFRESH_SKEW_MS: Long = 60_000L
    }
}
