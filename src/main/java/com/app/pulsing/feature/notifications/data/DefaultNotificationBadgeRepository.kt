/*
 * Fetches the notification badge snapshot from the server and holds badge state in one StateFlow
 * that callers observe. fetchSnapshot only validates, requests and parses; it never writes state,
 * so a caller must pass a successful snapshot to applySnapshot to publish it. The other mutators
 * change the same state atomically through update, or by replacing it. Client errors and parse
 * errors come back as NotificationBadgeResult failures instead of being thrown.
 */
package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.notifications.data.remote.OBJECT_ID
import com.app.pulsing.feature.notifications.data.remote.parseNotificationBadgeSnapshot
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeFreshness
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeSnapshot
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeState
import com.app.pulsing.feature.notifications.domain.model.NotificationRealtimeTransport
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeFailureKind
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeRepository
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import org.json.JSONObject

class DefaultNotificationBadgeRepository(
    private val client: ApiClient,
) : NotificationBadgeRepository {
    /**
     * The only writable copy of the state; state exposes it read-only.
     */
    private val mutableState = MutableStateFlow(NotificationBadgeState())
    override val state: StateFlow<NotificationBadgeState> = mutableState.asStateFlow()

    override suspend fun fetchSnapshot(
        language: AppLanguage,
        managedPulseIds: List<String>,
    ): NotificationBadgeResult<NotificationBadgeSnapshot> {
        val ids = managedPulseIds.distinct()
        // Rejects the list before any request when it has duplicates (distinct shrinks it), more
        // than 50 ids, or an id that fails OBJECT_ID. For example, [x, x] fails because the sizes
        // are 1 and 2; an empty list passes.
        if (ids.size != managedPulseIds.size || ids.size > 50 || ids.any { !OBJECT_ID.matches(it) }) {
            return NotificationBadgeResult.Failure(NotificationBadgeFailureKind.InvalidManagedPulseIds)
        }
        val query = buildList {
            add("lan" to language.languageTag)
            // With no ids the parameter is left out entirely. Otherwise the ids are comma-joined
            // and then encoded by queryPath, so the commas are sent as %2C.
            if (ids.isNotEmpty()) add("managedPulseIds" to ids.joinToString(","))
        }
        val request = ApiRequest(
            method = HttpMethod.Get,
            path = queryPath("/api/v1/me/notification-badges", query),
            feedbackPolicy = ApiFeedbackPolicy.Suppress,
        )
        return when (val result = client.execute(request)) {
            is ApiResult.Failure -> result.error.toNotificationBadgeFailure()
            is ApiResult.Success -> parse(result.value.body, ids)
        }
    }

    override fun applySnapshot(snapshot: NotificationBadgeSnapshot) {
        mutableState.update {
            // Sets the snapshot and marks it Fresh in one atomic step, keeping the current
            // transport.
            it.copy(snapshot = snapshot, freshness = NotificationBadgeFreshness.Fresh)
        }
    }

    override fun markStale() {
        mutableState.update {
            // With no snapshot there is nothing to call stale, so freshness becomes Unknown
            // instead.
            it.copy(freshness = if (it.snapshot == null) NotificationBadgeFreshness.Unknown else NotificationBadgeFreshness.Stale)
        }
    }

    override fun updateTransport(transport: NotificationRealtimeTransport) {
        mutableState.update { it.copy(transport = transport) }
    }

    override fun clearSessionState() {
        // Replaces the whole state with a default instance, resetting snapshot, freshness and
        // transport together.
        mutableState.value = NotificationBadgeState()
    }

    private fun parse(body: String, managedPulseIds: List<String>): NotificationBadgeResult<NotificationBadgeSnapshot> =
        try {
            NotificationBadgeResult.Success(parseNotificationBadgeSnapshot(JSONObject(body), managedPulseIds))
        } catch (error: CancellationException) {
            throw error
        } catch (error: Throwable) {
            NotificationBadgeResult.Failure(NotificationBadgeFailureKind.InvalidPayload)
        }
}

/**
 * Order matters: the 403 check with the onboarding code must come before the plain 403 case, or
 * onboarding-incomplete would be reported as Suspended. A 422 maps to the same kind as the local
 * id validation.
 */
private fun ApiError.toNotificationBadgeFailure(): NotificationBadgeResult.Failure =
    when (this) {
        is ApiError.Http -> NotificationBadgeResult.Failure(
            kind = when {
                statusCode == 401 -> NotificationBadgeFailureKind.SessionExpired
                statusCode == 403 && code == "errors.auth.onboarding_incomplete" -> NotificationBadgeFailureKind.OnboardingIncomplete
                statusCode == 403 -> NotificationBadgeFailureKind.Suspended
                statusCode == 422 -> NotificationBadgeFailureKind.InvalidManagedPulseIds
                else -> NotificationBadgeFailureKind.Unknown
            },
            message = message,
            statusCode = statusCode,
        )
        ApiError.NoConnection -> NotificationBadgeResult.Failure(NotificationBadgeFailureKind.Network)
        ApiError.Timeout -> NotificationBadgeResult.Failure(NotificationBadgeFailureKind.Timeout)
        is ApiError.InvalidPayload -> NotificationBadgeResult.Failure(
            kind = NotificationBadgeFailureKind.InvalidPayload,
            message = safeMessage,
        )
        is ApiError.Configuration -> NotificationBadgeResult.Failure(
            kind = NotificationBadgeFailureKind.Unknown,
            message = safeMessage,
        )
        ApiError.Unknown -> NotificationBadgeResult.Failure(NotificationBadgeFailureKind.Unknown)
    }
