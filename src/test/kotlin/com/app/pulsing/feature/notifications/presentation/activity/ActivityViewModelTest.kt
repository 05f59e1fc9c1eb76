/*
 * Exercises ActivityViewModel against ScriptedRepository, an in-memory ActivityRepository whose
 * feed holds one connection request "r1" from user "u1" at generation 1 with three read
 * watermarks. Each test builds the view model from a language, that repository,
 * ActivityConnectionActions lambdas and a badge callback. It then calls the view model's public
 * methods and checks either its state or the calls the repository recorded. The main dispatcher is
 * replaced by an unconfined test dispatcher for every test, so coroutines started on it run
 * eagerly and assertions can follow each call directly.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.ActivityFeed
import com.app.pulsing.feature.notifications.domain.model.ActivityProfile
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileTier
import com.app.pulsing.feature.notifications.domain.model.ActivityProfileVisibility
import com.app.pulsing.feature.notifications.domain.model.ActivityReadReceipt
import com.app.pulsing.feature.notifications.domain.model.ActivityReadWatermarks
import com.app.pulsing.feature.notifications.domain.model.ActivityUnreadCounts
import com.app.pulsing.feature.notifications.domain.model.ActivityVerificationBadge
import com.app.pulsing.feature.notifications.domain.model.ConnectionRequestActivity
import com.app.pulsing.feature.notifications.domain.repository.ActivityActionResult
import com.app.pulsing.feature.notifications.domain.repository.ActivityConnectionActions
import com.app.pulsing.feature.notifications.domain.repository.ActivityFailureKind
import com.app.pulsing.feature.notifications.domain.repository.ActivityRepository
import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.notifications.domain.repository.ActivityResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class ActivityViewModelTest {
    /**
     * Any language will do here; taking the first entry keeps the test independent of which
     * languages exist.
     */
    private val language = AppLanguage.entries.first()

    /**
     * Fixture with one unread request from "u1" and one watermark per section. The second test
     * expects only "req-w" to be sent when only requests are shown.
     */
    private val feed = ActivityFeed(
        connectionRequests = listOf(
            ConnectionRequestActivity(
                "r1", "2026-01-01T00:00:00Z", false,
                ActivityProfile("u1", "u", ActivityProfileVisibility.Public, ActivityVerificationBadge.None,
                    ActivityProfileTier.entries.first(), "U", null, null, null),
            )
        ),
        requestNextCursor = null,
        systemAnnouncements = emptyList(),
        systemNextCursor = null,
        unreadCounts = ActivityUnreadCounts(1, 0, 0, 1),
        readWatermarks = ActivityReadWatermarks("req-w", "sys-w", "mp-w"),
        generation = 1,
    )

    /**
     * The feed starts at the given fixture and is never replaced. refresh counts its calls and
     * returns the current feed. markRead records every watermark set it receives and answers with
     * the next queued result.
     */
    private class ScriptedRepository(initial: ActivityFeed) : ActivityRepository {
        override val feed = MutableStateFlow<ActivityFeed?>(initial)
        override val unreadCount = MutableStateFlow<Int?>(null)
        val marked = mutableListOf<ActivityReadWatermarks>()
        var refreshes = 0
        // Results are consumed in queue order. removeFirst throws once the queue is empty, so a
        // test that triggers more markRead calls than it queued fails.
        var markResults = ArrayDeque<ActivityResult<ActivityReadReceipt>>()
        override suspend fun refresh(language: AppLanguage): ActivityResult<ActivityFeed> {
            refreshes++
            return ActivityResult.Success(feed.value!!)
        }
        override suspend fun loadMoreRequests(language: AppLanguage) = ActivityResult.Success(feed.value!!)
        override suspend fun loadMoreAnnouncements(language: AppLanguage) = ActivityResult.Success(feed.value!!)
        override suspend fun markRead(language: AppLanguage, watermarks: ActivityReadWatermarks): ActivityResult<ActivityReadReceipt> {
            marked += watermarks
            return markResults.removeFirst()
        }
        override fun clearSessionState() = Unit
    }

    /**
     * resetMain after each test keeps the test dispatcher from leaking into other test classes.
     */
    @Before fun setUp() = Dispatchers.setMain(UnconfinedTestDispatcher())
    @After fun tearDown() = Dispatchers.resetMain()

    @Test
    fun acceptAndRejectUpdatePresentationOrReportAndResync() {
        val repository = ScriptedRepository(feed)
        var badgeMutations = 0
        // The reject lambda reads this variable at call time, so a test can change the outcome
        // without rebuilding the view model; here it stays a 409 failure.
        var rejectResult: ActivityActionResult = ActivityActionResult.Failure(409, null)
        val viewModel = ActivityViewModel(
            language, repository,
            ActivityConnectionActions(
                accept = { _, _, target -> assertEquals("u1", target); ActivityActionResult.Success(ActivityRequestResolution.Accepted) },
                reject = { _, _, _ -> rejectResult },
            ),
            onBadgeMutationCompleted = { badgeMutations++ },
        )
        // A 409 rejection is expected to show no feedback, to resync with exactly one refresh, and
        // to clear "r1" from requestsInFlight.
        viewModel.reject("r1")
        assertEquals("", viewModel.state.value.feedback)
        assertEquals(1, repository.refreshes)
        assertEquals(emptySet<String>(), viewModel.state.value.requestsInFlight)
        // A successful accept marks "r1" as Accepted in requestPresentation and fires the badge
        // callback once.
        viewModel.accept("r1")
        assertEquals(ActivityRequestPresentation.Accepted, viewModel.state.value.requestPresentation["r1"])
        assertEquals(1, badgeMutations)
        // If an id not in the feed reached accept, it would fail the lambda's assertion on "u1".
        // The unchanged badge count of 1 also shows that nothing was mutated.
        viewModel.accept("unknown")
        assertEquals(1, badgeMutations)
    }

    @Test
    fun contentDisplayedSendsOnlyShownWatermarksOncePerGenerationAndRetriesAfterStaleWatermark() {
        val repository = ScriptedRepository(feed)
        // First markRead answers InvalidWatermark and the second succeeds, which scripts a
        // stale-watermark retry.
        repository.markResults += ActivityResult.Failure(ActivityFailureKind.InvalidWatermark)
        repository.markResults += ActivityResult.Success(ActivityReadReceipt(1, 0))
        var badgeMutations = 0
        val viewModel = ActivityViewModel(language, repository,
            ActivityConnectionActions({ _, _, _ -> error("unused") }, { _, _, _ -> error("unused") }),
            onBadgeMutationCompleted = { badgeMutations++ })

        // With neither section shown there is nothing to mark, so no markRead call is made.
        viewModel.contentDisplayed(1, showsRequests = false, showsAnnouncements = false)
        assertEquals(0, repository.marked.size)
        // Only the request watermark is sent, with the other two null. The InvalidWatermark answer
        // causes one refresh.
        viewModel.contentDisplayed(1, showsRequests = true, showsAnnouncements = false)
        assertEquals(ActivityReadWatermarks("req-w", null, null), repository.marked.single())
        assertEquals(1, repository.refreshes)
        // The next display in the same generation retries and succeeds, giving a second marked
        // entry. The display after that sends nothing, so marked stays at 2. The badge callback
        // fires only on the successful mark.
        viewModel.contentDisplayed(1, showsRequests = true, showsAnnouncements = false)
        viewModel.contentDisplayed(1, showsRequests = true, showsAnnouncements = false)
        assertEquals(2, repository.marked.size)
        assertEquals(1, badgeMutations)
    }
}
