/*
 * Tests the notification badge and activity repositories over a scripted ApiClient that returns
 * the given bodies in order, one per request, and records each request. The badge test checks that
 * a snapshot is accepted only when its managed pulses answer exactly the requested ids in their
 * order and its navbar total equals its parts, and how freshness moves from Unknown to Stale. The
 * activity test pages connection requests, merges the pages by request id, and applies a mark-read
 * reply to the cached feed and unread count.
 */
package com.app.pulsing.feature.notifications.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiRequest
import com.app.pulsing.core.network.ApiResponse
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeFreshness
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeFailureKind
import com.app.pulsing.feature.notifications.domain.repository.NotificationBadgeResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NotificationRepositoriesTest {
    private val requests = mutableListOf<ApiRequest>()

    private fun client(vararg bodies: String) = object : ApiClient {
        // Index of the next body; a request past the last one throws, so the number of bodies also
        // caps how many requests a test can make.
        var next = 0
        override suspend fun execute(request: ApiRequest): ApiResult<ApiResponse> {
            requests += request
            return ApiResult.Success(ApiResponse(200, bodies[next++]), 200)
        }
    }

    /**
     * The navbar parts 1 and 2 add up to the default total 3; any other total breaks that sum.
     */
    private fun badges(ids: String, navbarTotal: Int = 3) = """{"success":true,"data":{"contractVersion":1,
        "generatedAt":"2026-01-01T00:00:00Z","navbar":{"connectionRequests":1,"systemAnnouncements":2,"total":$navbarTotal},
        "managedPulses":[$ids],"matchedPulses":{"unreadCount":4}}}"""

    @Test
    fun badgeSnapshotMustAnswerExactlyTheRequestedPulsesAndAddUp() = runBlocking {
        // Two distinct 24-character ids.
        val a = "a".repeat(24)
        val b = "b".repeat(24)
        val item = { id: String -> """{"pulseId":"$id","available":true,"unreadCount":2}""" }
        val repository = DefaultNotificationBadgeRepository(
            client(badges("${item(a)},${item(b)}"), badges("${item(b)},${item(a)}"), badges("${item(a)},${item(b)}", navbarTotal = 4)),
        )
        val ok = repository.fetchSnapshot(AppLanguage.English, listOf(a, b)) as NotificationBadgeResult.Success
        // The ids are joined with a comma, which appears percent-encoded as %2C in the query.
        assertEquals("/api/v1/me/notification-badges?lan=en&managedPulseIds=$a%2C$b", requests.single().path.value)
        // matchedPulses.unreadCount of 4 becomes matchedPulsesUnreadCount.
        assertEquals(4, ok.value.matchedPulsesUnreadCount)
        // The second reply lists b before a and the third has total 4 against parts that add up to
        // 3, so both are refused as InvalidPayload.
        for (expected in 1..2) {
            val rejected = repository.fetchSnapshot(AppLanguage.English, listOf(a, b))
            assertEquals(NotificationBadgeFailureKind.InvalidPayload, (rejected as NotificationBadgeResult.Failure).kind)
        }
        // A repeated id is refused before any request: the count stays at 3, one per scripted
        // body.
        val badIds = repository.fetchSnapshot(AppLanguage.English, listOf(a, a)) as NotificationBadgeResult.Failure
        assertEquals(NotificationBadgeFailureKind.InvalidManagedPulseIds, badIds.kind)
        assertEquals(3, requests.size)

        // markStale before any snapshot leaves freshness Unknown; only after applySnapshot does it
        // turn Stale.
        repository.markStale()
        assertEquals(NotificationBadgeFreshness.Unknown, repository.state.value.freshness)
        repository.applySnapshot(ok.value)
        repository.markStale()
        assertEquals(NotificationBadgeFreshness.Stale, repository.state.value.freshness)
    }

    @Test
    fun pagesMergeByRequestIdAndReadReceiptsLowerTheCounts() = runBlocking {
        // Builds a request item whose createdAt and profile id come from its id; for example, id 2
        // gives createdAt t2 and profile u2.
        val request = { id: String, read: Boolean -> """{"requestId":"$id","createdAt":"t$id","isRead":$read,
            "profile":{"id":"u$id","visibility":"public","verification":{"level":"level_2","badge":"blue"},"subscription":{"tier":"gold"}}}""" }
        // Every page reports unread counts 2, 1 and 3 with total 6; a null cursor is written as
        // JSON null and any other cursor is quoted.
        val feed = { items: String, cursor: String? -> """{"data":{"connectionRequests":{"items":[$items],"nextCursor":${cursor?.let { "\"$it\"" }}},
            "systemAnnouncements":{"items":[]},"unreadCounts":{"connectionRequests":2,"systemAnnouncements":1,"matchedPulses":3,"total":6},
            "readWatermarks":{}}}""" }
        // The first page ends with cursor c2, the second repeats request 2, now read, and adds
        // request 3, and the third body is the mark-read reply.
        val repository = DefaultActivityRepository(
            client(
                feed("${request("1", false)},${request("2", false)}", "c2"),
                feed("${request("2", true)},${request("3", false)}", null),
                """{"data":{"requestsMarked":5,"announcementsMarked":0,"matchedPulsesReadState":{}}}""",
            ),
        )
        repository.refresh(AppLanguage.English)
        val merged = (repository.loadMoreRequests(AppLanguage.English) as ActivityResult.Success).value
        // Request 2 appears once, in the place it had on the first page.
        assertEquals(listOf("1", "2", "3"), merged.connectionRequests.map { it.requestId })
        // The merged item keeps isRead false from the first page, not the second page's true.
        assertEquals(false, merged.connectionRequests[1].isRead)
        // The second request carries cursor c2 from the first page and a limit of 20.
        assertEquals("/api/v1/me/activities?lan=en&limit=20&requestCursor=c2", requests[1].path.value)

        // The watermark names connection requests only; the other two are null.
        repository.markRead(AppLanguage.English, ActivityReadWatermarks("w", null, null))
        val after = repository.feed.value!!
        assertTrue(after.connectionRequests.all { it.isRead })
        // Starting from 2, 1, 3 and 6, connection requests and matched pulses fall to 0 while the
        // announcement stays at 1, so the total becomes 1.
        assertEquals(listOf(0, 1, 0, 1), after.unreadCounts.let { listOf(it.connectionRequests, it.systemAnnouncements, it.matchedPulses, it.total) })
        // unreadCount matches the feed's new total of 1.
        assertEquals(1, repository.unreadCount.value)
    }
}
