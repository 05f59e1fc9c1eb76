/*
 * Drives ManagedPulseDetailsViewModel and MatchedPulsesViewModel through their actions against
 * ScriptedRepository. Its page methods pop queued results and log the cursor of every call, and
 * its mutation methods return results a test can swap. Main is set to UnconfinedTestDispatcher, so
 * the work each action launches has finished when the call returns, and the next line can assert
 * on state and call logs. Before every action that fetches a page, a test must queue a result, the
 * constructor's first load included. The page, match and pulse helpers build minimal fixtures
 * whose ids derive from one string.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.FriendPulsePage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesPage
import com.app.pulsing.core.pulsefeed.ManagedPulseMatchesReadReceipt
import com.app.pulsing.core.pulsefeed.ManagedPulsePage
import com.app.pulsing.core.pulsefeed.ManagedSourcePulse
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.MatchedPulsePage
import com.app.pulsing.core.pulsefeed.PulseCategory
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import com.app.pulsing.core.pulsefeed.PulseMutationReceipt
import com.app.pulsing.core.pulsefeed.PulseOwnerProjection
import com.app.pulsing.core.pulsefeed.PulseOwnerVerification
import com.app.pulsing.core.pulsefeed.PulseOwnerVisibility
import com.app.pulsing.core.pulsefeed.PulsePublicationTier
import com.app.pulsing.core.pulsefeed.PulseStatus
import com.app.pulsing.core.pulsefeed.PulseVerificationBadge
import com.app.pulsing.core.pulsefeed.PulseVerificationLevel
import com.app.pulsing.feature.pulse.presentation.matched.MatchedPulsesAction
import com.app.pulsing.feature.pulse.presentation.matched.MatchedPulsesViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Managing one pulse (read watermark, deactivate, delete) and paging the matched pulses, driven
 * through the view models' actions against a scripted repository.
 */
@RunWith(RobolectricTestRunner::class)
@OptIn(ExperimentalCoroutinesApi::class)
class ManagedPulseDetailsViewModelTest {

    /**
     * Each log lets a test count requests and check their cursors. Each deque is consumed strictly
     * in order.
     */
    private class ScriptedRepository : PulseFeedRepository {
        val matchCalls = mutableListOf<String?>()
        /**
         * removeFirst throws NoSuchElementException when the deque is empty, so an unexpected
         * extra fetch fails the test instead of silently reusing a page.
         */
        val matchResults = ArrayDeque<PulseFeedResult<ManagedPulseMatchesPage>>()
        val readCalls = mutableListOf<String>()
        /**
         * Success by default, so marking read works unless a test swaps in a failure. The field is
         * read at call time, so a swap affects only later calls.
         */
        var readResult: PulseFeedResult<ManagedPulseMatchesReadReceipt> =
            PulseFeedResult.Success(ManagedPulseMatchesReadReceipt(true, "p1", "m2", "2026-01-01T00:00:00Z"))
        /**
         * Both default to success. A test changes deleteResult between confirmations to show a
         * failed and then a successful delete.
         */
        var deactivateResult: PulseFeedResult<PulseMutationReceipt> = PulseFeedResult.Success(PulseMutationReceipt(null))
        var deleteResult: PulseFeedResult<Unit> = PulseFeedResult.Success(Unit)
        val matchedCalls = mutableListOf<String?>()
        val matchedResults = ArrayDeque<PulseFeedResult<MatchedPulsePage>>()

        override suspend fun managedPulseMatches(
            pulseId: String,
            language: AppLanguage,
            filter: PulseFeedFilter,
            cursor: String?,
            limit: Int,
        ): PulseFeedResult<ManagedPulseMatchesPage> {
            // The cursor is logged before the result is popped, so even a call that finds the
            // deque empty is counted.
            matchCalls += cursor
            return matchResults.removeFirst()
        }

        /**
         * The watermark is logged whatever readResult holds, so readCalls counts attempts,
         * including refused ones.
         */
        override suspend fun markManagedPulseMatchesRead(pulseId: String, readWatermark: String, language: AppLanguage) =
            readResult.also { readCalls += readWatermark }

        override suspend fun deactivatePulse(pulseId: String, language: AppLanguage) = deactivateResult

        override suspend fun deletePulse(pulseId: String, language: AppLanguage) = deleteResult

        override suspend fun matchedPulses(
            language: AppLanguage,
            filter: PulseFeedFilter,
            cursor: String?,
            limit: Int,
        ): PulseFeedResult<MatchedPulsePage> {
            matchedCalls += cursor
            return matchedResults.removeFirst()
        }

        /**
         * These two listings are not used here and always fail with Unknown.
         */
        override suspend fun friendPulses(language: AppLanguage, cursor: String?, limit: Int): PulseFeedResult<FriendPulsePage> =
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown)

        override suspend fun managedPulses(language: AppLanguage, cursor: String?, limit: Int): PulseFeedResult<ManagedPulsePage> =
            PulseFeedResult.Failure(PulseFeedFailureKind.Unknown)
    }

    /**
     * JUnit builds a new test class instance for each test, so every test starts with empty deques
     * and logs.
     */
    private val repository = ScriptedRepository()

    @Before
    fun setUp() {
        // With the unconfined dispatcher, coroutines launched on Main run at once. The scripted
        // methods never suspend, so each load completes inside the call that starts it.
        Dispatchers.setMain(UnconfinedTestDispatcher())
    }

    @After
    fun tearDown() {
        // Restores Main so the test dispatcher does not leak into later test classes.
        Dispatchers.resetMain()
    }

    @Test
    fun firstPageWatermarkIsMarkedReadOncePerPageAndRejectedWatermarkReloads() {
        // Queued before construction because the view model's first load takes this page. Its
        // watermark "m1" appears in state right away.
        repository.matchResults += page(items = listOf(match("m1")), watermark = "m1")
        val viewModel = ManagedPulseDetailsViewModel("p1", AppLanguage.English, repository)
        val generation = viewModel.state.value.firstPageGeneration
        assertEquals("m1", viewModel.state.value.readWatermark)

        // Reporting the same generation and watermark twice produces one read call.
        // readCompletedGeneration then records generation 1 as done.
        viewModel.contentDisplayed(generation, "m1")
        viewModel.contentDisplayed(generation, "m1")
        assertEquals(listOf("m1"), repository.readCalls)
        assertEquals(1L, viewModel.state.value.readCompletedGeneration)

        // A stale generation is never reported.
        viewModel.contentDisplayed(generation - 1, "m1")
        // The count stays at 1, so the older generation was dropped without a call.
        assertEquals(1, repository.readCalls.size)

        // The server rejects the watermark of the next page: the first page loads again.
        repository.matchResults += page(items = listOf(match("m2")), watermark = "m2")
        // Refresh takes the "m2" page, the second fetch, and moves firstPageGeneration on.
        viewModel.onAction(ManagedPulseDetailsAction.Refresh)
        // The read is made to fail only now, so the earlier "m1" read stays a success.
        repository.readResult = PulseFeedResult.Failure(PulseFeedFailureKind.InvalidWatermark)
        // Queued before the report because the refused watermark makes the view model fetch the
        // first page again. That third fetch replaces the items with "m3".
        repository.matchResults += page(items = listOf(match("m3")), watermark = "m3")
        viewModel.contentDisplayed(viewModel.state.value.firstPageGeneration, "m2")
        assertEquals(listOf("m3"), viewModel.state.value.page?.items?.map { it.matchId })
        assertEquals(3, repository.matchCalls.size)
    }

    @Test
    fun deactivateReloadsMatchesAndDeleteAsksTheOwnerToCloseAndRefresh() {
        // No watermark, so this test makes no read calls.
        repository.matchResults += page(items = listOf(match("m1")), watermark = null)
        val viewModel = ManagedPulseDetailsViewModel("p1", AppLanguage.English, repository)

        // The request only opens the confirmation. Nothing is sent until ConfirmAction.
        viewModel.onAction(ManagedPulseDetailsAction.RequestDeactivate)
        assertEquals(ManagedPulseConfirmation.Deactivate, viewModel.state.value.confirmation)
        // The Inactive page is taken by the reload that follows a successful deactivate, and the
        // source pulse's status is read back from it.
        repository.matchResults += page(items = emptyList(), watermark = null, status = PulseStatus.Inactive)
        viewModel.onAction(ManagedPulseDetailsAction.ConfirmAction)
        with(viewModel.state.value) {
            assertNull(confirmation)
            // A deactivate bumps ownerRefreshGeneration to 1 but leaves ownerRequiresRefresh
            // false, unlike the delete below.
            assertEquals(1L, ownerRefreshGeneration)
            assertFalse(ownerRequiresRefresh)
            assertEquals(PulseStatus.Inactive, page?.sourcePulse?.pulse?.status)
        }

        // A failed delete keeps the dialog open with its message.
        repository.deleteResult = PulseFeedResult.Failure(PulseFeedFailureKind.Network, message = "offline")
        viewModel.onAction(ManagedPulseDetailsAction.RequestDelete)
        // With the failing delete, the Delete confirmation stays and actionError carries the
        // failure's message.
        viewModel.onAction(ManagedPulseDetailsAction.ConfirmAction)
        assertEquals(ManagedPulseConfirmation.Delete, viewModel.state.value.confirmation)
        assertEquals("offline", viewModel.state.value.actionError)

        repository.deleteResult = PulseFeedResult.Success(Unit)
        // ConfirmAction is sent again on the still-open Delete confirmation, now with a successful
        // delete.
        viewModel.onAction(ManagedPulseDetailsAction.ConfirmAction)
        with(viewModel.state.value) {
            assertNull(confirmation)
            assertTrue(ownerRequiresRefresh)
            // Delete clears the dialog, asks the owner to refresh and bumps the generation to 2.
            assertEquals(2L, ownerRefreshGeneration)
        }
        // Two fetches, the first load and the reload after deactivate, so a delete fetches no
        // matches.
        assertEquals(2, repository.matchCalls.size)
    }

    @Test
    fun matchedPulsesAppendPagesAndRestartFromTheFirstPageOnARejectedCursor() {
        // The first page carries cursor "c1" and watermark "a", and the watermark shows in state
        // at once.
        repository.matchedResults += matchedPage(listOf(match("a"), match("b")), next = "c1", watermark = "a")
        val viewModel = MatchedPulsesViewModel(AppLanguage.English, repository)
        assertEquals("a", viewModel.state.value.readWatermark)

        // "b" comes again on the second page. The merged list is a, b, c, so items already held
        // are not appended twice by matchId.
        repository.matchedResults += matchedPage(listOf(match("b"), match("c")), next = "c2", watermark = null)
        viewModel.onAction(MatchedPulsesAction.LoadMore)
        assertEquals(listOf("a", "b", "c"), viewModel.state.value.items.map { it.matchId })

        // The fetch with "c2" fails with InvalidCursor. The view model then fetches again with a
        // null cursor, and the "d" page replaces the list instead of extending it.
        repository.matchedResults += PulseFeedResult.Failure(PulseFeedFailureKind.InvalidCursor)
        repository.matchedResults += matchedPage(listOf(match("d")), next = null, watermark = "d")
        viewModel.onAction(MatchedPulsesAction.LoadMore)
        assertEquals(listOf(null, "c1", "c2", null), repository.matchedCalls)
        assertEquals(listOf("d"), viewModel.state.value.items.map { it.matchId })

        // The last page has no cursor, so no further request is made.
        viewModel.onAction(MatchedPulsesAction.LoadMore)
        // Still four calls, so LoadMore does nothing once nextCursor is null.
        assertEquals(4, repository.matchedCalls.size)

        // Another filter shows no watermark, so nothing under it is marked read.
        repository.matchedResults += matchedPage(listOf(match("e")), next = null, watermark = "e")
        // The Gold page carries watermark "e", but state shows none after the filter changes.
        viewModel.onAction(MatchedPulsesAction.SelectFilter(PulseFeedFilter.Gold))
        assertNull(viewModel.state.value.readWatermark)
    }

    /**
     * Only the id and status vary. The other fields are fixed and mostly empty or null.
     */
    private fun pulse(id: String, status: PulseStatus = PulseStatus.Active) = PulseFeedPulse(
        id = id,
        status = status,
        title = "Pulse $id",
        category = PulseCategory(id = null, type = null, path = emptyList()),
        displayTags = emptyList(),
        timing = null,
        location = null,
        isImmediate = false,
        publicationTier = PulsePublicationTier.Free,
        publishedAt = "2026-01-01T10:00:00Z",
        deactivatedAt = null,
    )

    /**
     * The match, pulse and owner ids all derive from one id, so items can be told apart by matchId
     * alone.
     */
    private fun match(id: String) = MatchedPulse(
        matchId = id,
        sourcePulseId = "p1",
        scoreBps = 8000,
        matchPercentage = 80.0,
        aiContributed = false,
        matchedAt = "2026-01-01T10:00:00Z",
        isRead = false,
        pulse = pulse("q-$id"),
        owner = PulseOwnerProjection.Full(
            id = "u-$id",
            username = "user_$id",
            visibility = PulseOwnerVisibility.Public,
            verification = PulseOwnerVerification(PulseVerificationLevel.None, PulseVerificationBadge.None),
            displayName = "User $id",
            imageUrl = null,
        ),
    )

    /**
     * The status goes to the source pulse, which the deactivate case reads back. nextCursor is
     * always null, and historicalMatchCount equals the item count.
     */
    private fun page(items: List<MatchedPulse>, watermark: String?, status: PulseStatus = PulseStatus.Active) =
        PulseFeedResult.Success(
            ManagedPulseMatchesPage(
                sourcePulse = ManagedSourcePulse(
                    pulse = pulse("p1", status),
                    featureContractVersion = "1",
                    featureAssignmentRevision = 1,
                    featureKeys = emptyList(),
                    features = ManagedSourcePulse.Features(null, null, null, null, null, null),
                ),
                historicalMatchCount = items.size,
                readWatermark = watermark,
                items = items,
                nextCursor = null,
            ),
        )

    /**
     * unreadCount is fixed at 0. Only the items, the cursor and the watermark vary between pages.
     */
    private fun matchedPage(items: List<MatchedPulse>, next: String?, watermark: String?) =
        PulseFeedResult.Success(MatchedPulsePage(items = items, nextCursor = next, unreadCount = 0, readWatermark = watermark))
}
