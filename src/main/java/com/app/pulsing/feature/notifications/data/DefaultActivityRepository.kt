package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiBody
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiFeedbackPolicy
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.notifications.data.remote.parseActivityFeed
import com.app.pulsing.feature.notifications.data.remote.parseReadReceipt
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.ActivityReadReceipt
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.repository.ActivityFailureKind
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

import org.json.JSONObject

import java.util.concurrent.CancellationException

class DefaultActivityRepository(
    private val client: ApiClient,
) : ActivityRepository {
    private val mutex = Mutex()
    private var generation: Long = 0
    @Volatile
    private var sessionEpoch: Long = 0
    private val mutableFeed = MutableStateFlow<ActivityFeed?>(null)
    private val mutableUnreadCount = MutableStateFlow<Int?>(null)

    override val feed: StateFlow<ActivityFeed?> = mutableFeed.asStateFlow()
    override val unreadCount: StateFlow<Int?> = mutableUnreadCount.asStateFlow()

    /**
     * Runs under the mutex so a refresh and a page load never interleave. The feed is stamped with
     * the next generation, e.g. 4 becomes 5, and stored only on success.
     */
    override suspend fun refresh(language: AppLanguage): ActivityResult<ActivityFeed> = mutex.withLock {
        val epoch = sessionEpoch
        val requestGeneration = generation + 1
        when (val result = list(language = language, generation = requestGeneration)) {
            is ActivityResult.Success -> {
                publishIfCurrent(epoch, result.value)
                result
            }

            is ActivityResult.Failure -> result
        }
    }

    override suspend fun loadMoreRequests(language: AppLanguage): ActivityResult<ActivityFeed> = mutex.withLock {
        val epoch = sessionEpoch
        // With no feed loaded yet, this does a full first load instead. The mutex is not
        // reentrant, so this calls refreshUnlocked; calling refresh here would wait on its own
        // lock.
        val current = mutableFeed.value ?: return@withLock refreshUnlocked(language)
        // A null cursor means there are no more pages, so the current feed is returned as a
        // success with no request.
        val cursor = current.requestNextCursor ?: return@withLock ActivityResult.Success(current)
        when (
            val result = list(
                language = language,
                requestCursor = cursor,
                generation = current.generation,
            )
        ) {
            is ActivityResult.Success -> {
                // New rows are merged into the loaded list by requestId. Unread counts are
                // replaced with the newest server values.
                val merged = current.copy(
                    connectionRequests = mergeBy(current.connectionRequests, result.value.connectionRequests) {
                        it.requestId
                    },
                    requestNextCursor = result.value.requestNextCursor,
                    unreadCounts = result.value.unreadCounts,
                )
                val success = ActivityResult.Success(merged, result.message)
                publishIfCurrent(epoch, success.value)
                success
            }

            is ActivityResult.Failure -> result
        }
    }

    override suspend fun loadMoreAnnouncements(language: AppLanguage): ActivityResult<ActivityFeed> = mutex.withLock {
        val epoch = sessionEpoch
        val current = mutableFeed.value ?: return@withLock refreshUnlocked(language)
        // Same rule as requests: no cursor, no request.
        val cursor = current.systemNextCursor ?: return@withLock ActivityResult.Success(current)
        when (
            val result = list(
                language = language,
                systemCursor = cursor,
                generation = current.generation,
            )
        ) {
            is ActivityResult.Success -> {
                val merged = current.copy(
                    systemAnnouncements = mergeBy(current.systemAnnouncements, result.value.systemAnnouncements) {
                        it.id
                    },
                    systemNextCursor = result.value.systemNextCursor,
                    unreadCounts = result.value.unreadCounts,
                )
                val success = ActivityResult.Success(merged, result.message)
                publishIfCurrent(epoch, success.value)
                success
            }

            is ActivityResult.Failure -> result
        }
    }

    /**
     * Only non-null watermarks are sent, so categories left null are neither marked on the server
     * nor cleared locally.
     */
    override suspend fun markRead(language: AppLanguage, watermarks: ActivityReadWatermarks): ActivityResult<ActivityReadReceipt> = mutex.withLock {
        val result = execute(
            ApiRequest(
                method = HttpMethod.Post,
                path = localizedPath("/api/v1/me/activities/read", language),
                body = ApiBody.Json(
                    JSONObject().apply {
                        watermarks.connectionRequests?.let { put("connectionRequests", it) }
                        watermarks.systemAnnouncements?.let { put("systemAnnouncements", it) }
                        watermarks.matchedPulses?.let { put("matchedPulses", it) }
                    }.toString(),
                ),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            ),
            ::parseReadReceipt,
        )

        // Local state changes only after the server confirms the receipt.
        if (result is ActivityResult.Success) reconcileRead(watermarks, result.value)
        result
    }

    override fun clearSessionState() {
        synchronized(this) {
            sessionEpoch++
            // Resets to 0 so the next refresh stamps generation 1.
            generation = 0
            mutableFeed.value = null
            mutableUnreadCount.value = null
        }
    }

    // Caller must already hold the mutex.
    private suspend fun refreshUnlocked(language: AppLanguage): ActivityResult<ActivityFeed> {
        // Same steps as refresh; the caller already holds the mutex.
        val epoch = sessionEpoch
        val result = list(language, generation = generation + 1)
        if (result is ActivityResult.Success) {
            publishIfCurrent(epoch, result.value)
        }
        return result
    }

    private suspend fun list(language: AppLanguage, requestCursor: String? = null, systemCursor: String? = null, generation: Long): ActivityResult<ActivityFeed> {
        val parameters = buildList {
            add("lan" to language.languageTag)
            // Every call requests a page of 20 rows; cursors are added only for the list being
            // paged.
            add("limit" to "20")
            requestCursor?.let { add("requestCursor" to it) }
            systemCursor?.let { add("systemCursor" to it) }
        }
        return execute(
            ApiRequest(
                method = HttpMethod.Get,
                path = queryPath("/api/v1/me/activities", parameters),
                feedbackPolicy = ApiFeedbackPolicy.Suppress,
            )
        ) { body -> parseActivityFeed(body, generation) }
    }

    private fun publish(value: ActivityFeed) {
        mutableFeed.value = value
        // unreadCount always mirrors the feed total, so the two flows change together.
        mutableUnreadCount.value = value.unreadCounts.total
    }

    private fun publishIfCurrent(epoch: Long, value: ActivityFeed) {
        synchronized(this) {
            if (epoch == sessionEpoch) {
                generation = value.generation
                publish(value)
            }
        }
    }

    private fun reconcileRead(watermarks: ActivityReadWatermarks, receipt: ActivityReadReceipt) {
        val current = mutableFeed.value ?: return
        val counts = current.unreadCounts
        // Clamped at zero: 3 unread minus 5 marked gives 0, not -2.
        val requests = (counts.connectionRequests - receipt.requestsMarked).coerceAtLeast(0)
        val announcements = (counts.systemAnnouncements - receipt.announcementsMarked).coerceAtLeast(0)
        // Matched pulses have no per-item count in the receipt, so they are zeroed or left as they
        // are.
        val matchedPulses = if (receipt.matchedPulsesUpdated) 0 else counts.matchedPulses
        publish(
            current.copy(
                connectionRequests = current.connectionRequests.map {
                    // A non-null watermark marks every loaded row in that category read, whatever
                    // its value.
                    if (watermarks.connectionRequests != null) it.copy(isRead = true) else it
                },
                systemAnnouncements = current.systemAnnouncements.map {
                    if (watermarks.systemAnnouncements != null) it.copy(isRead = true) else it
                },
                unreadCounts = counts.copy(
                    connectionRequests = requests,
                    systemAnnouncements = announcements,
                    matchedPulses = matchedPulses,
                    total = requests + announcements + matchedPulses,
                ),
            ),
        )
    }

    private suspend fun <T> execute(request: ApiRequest, parser: (JSONObject) -> T): ActivityResult<T> = when (val result = client.execute(request)) {
        is ApiResult.Success -> parse(result.value, parser)
        is ApiResult.Failure -> result.error.toActivityFailure()
    }

    private fun <T> parse(response: ApiResponse, parser: (JSONObject) -> T): ActivityResult<T> = try {
        val body = JSONObject(response.body)
        // A blank or missing message becomes null.
        ActivityResult.Success(parser(body), body.optString("message").takeIf { it.isNotBlank() })
    } catch (expected: CancellationException) {
        // Cancellation is rethrown so it stops the coroutine instead of being reported as a bad
        // payload.
        throw expected
    } catch (error: Throwable) {
        // Any other failure, from the JSON or from the parser, is reported as InvalidPayload.
        ActivityResult.Failure(ActivityFailureKind.InvalidPayload)
    }
}
