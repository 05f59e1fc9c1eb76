/*
 * Drives the discovery screens in Robolectric against app containers from StandIn, with real
 * people created and signed in for each test. person() makes a new container and a signed-in
 * number, and can buy a gold plan and call the stub that marks it paid; publish() posts one
 * running pulse from that person's container. Each test publishes as one person, then composes a
 * route or dialog for a separate viewer and waits, by advancing the main looper in small steps,
 * for text or view-model state to appear. Callbacks passed to the routes collect destinations and
 * requirements or capture the filter apply lambda, so tests can assert on navigation and apply
 * filters directly.
 */
package com.app.pulsing.feature.discover.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoveryRootDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement
import com.app.pulsing.feature.discover.presentation.detail.DiscoveryDetailRoute
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseListRoute
import com.app.pulsing.feature.discover.presentation.root.DiscoveryRootRoute
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseParticipation
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import com.app.pulsing.testing.StandIn
import java.time.Duration
import java.time.LocalDate
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseListAction
import com.app.pulsing.feature.discover.presentation.list.DiscoveryPulseListViewModel
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.performScrollToNode
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.presentation.filter.DiscoveryFilterDialog
import com.app.pulsing.feature.discover.domain.model.StandardDiscoveryFilterContract
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.map.DiscoveryMapAction
import com.app.pulsing.feature.discover.presentation.map.DiscoveryMapRoute
import com.app.pulsing.feature.discover.presentation.map.DiscoveryMapViewModel
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Discovery's routes against the stand-in, whose trends, goals and lists are computed from the
 * pulses people publish; lists need a paid plan, bought through billing and marked paid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class DiscoveryRoutesTest {
    /**
     * compose.activity also serves as the ViewModelStoreOwner from which the tests fetch the view
     * models the routes created.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English

    /**
     * Each person keeps their own container, so calls made through it run under that person's
     * session.
     */
    private class Person(val container: DefaultAppContainer, val number: String, val id: String)

    /**
     * runBlocking lets the suspend setup run from plain test code; System.nanoTime() in the name
     * gives each container made in a test a different name.
     */
    private fun person(paid: Boolean = false): Person = runBlocking {
        val container = StandIn.container("d" + System.nanoTime())
        val number = StandIn.newMobileNumber()
        val id = StandIn.signIn(container, number).id
        if (paid) {
            val billing = container.subscriptionRepository
            // The quote's id feeds the purchase, with a new random UUID string each time; the
            // casts fail the test at once if billing returns anything but Success.
            val quote = billing.createQuote("gold_monthly", BillingDistributionChannel.DirectApk, null, en) as BillingResult.Success
            val purchase = billing.createPurchase(quote.value.id, UUID.randomUUID().toString(), en) as BillingResult.Success
            // Calls the stub for this purchase id, which marks it paid as the class comment
            // describes; the list and map tests need this before the viewer's plan counts as paid.
            StandIn.stub("POST", "/__stub/purchases/${purchase.value.id}/mark-paid")
        }
        Person(container, number, id)
    }

    /**
     * Defaults to Anywhere; the map test passes a city so the pulse gets a position on the map.
     */
    private fun Person.publish(location: PulseLocationAnswer = PulseLocationAnswer.Anywhere) = runBlocking {
        val repository = container.pulseCreationRepository
        // The later tests look for the pulse made from this form under goal sports and path
        // sports-running.
        val form = (repository.fetchForm("sports-running-morning", en) as PulseCreationResult.Success).value
        // Solo participation matters: the filter tests ask for Group pulses and expect this pulse
        // to drop out.
        val answers = PulseCreationAnswers(
            audience = PulseAudienceAnswer(PulseAudienceGender.AnyGender, PulseAudienceAge.Any, PulseParticipation.Solo),
            timing = PulseTimingAnswer.Now,
            location = location,
        )
        // check throws if publishing fails, so a setup failure stops the test before any screen is
        // drawn; each publish sends a new UUID string.
        check(repository.publish(form, answers, UUID.randomUUID().toString(), en) is PulseCreationResult.Success)
    }

    /**
     * Each poll first advances the Robolectric main looper by 50 ms so work posted to it runs,
     * then tests the condition; waitUntil fails the test after 15 seconds.
     */
    private fun await(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }

    /**
     * Matches substrings, so a label counts even inside longer text; an empty node list means no
     * match instead of an exception.
     */
    private fun has(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun click(text: String) {
        await { has(text) }
        // When several nodes match, the first in semantics order is clicked.
        compose.onAllNodes(hasText(text, substring = true))[0].performClick()
    }

    @Test
    fun homeShowsTrendsFromPublishedPulsesAndOpensAGoal() {
        // One person publishes and another views, so the trends come from someone else's pulse.
        person().publish()
        val viewer = person()
        val goals = mutableListOf<DiscoveryRootDestination>()
        // The third argument collects root destinations chosen on the screen.
        compose.setContent { DiscoveryRootRoute(en, viewer.container.discoveryRepository, { goals += it }, {}) }
        // Waits for the trends section and the published pulse's path before switching to the
        // goals list.
        await { has("Top goals") && has("Running") }
        click("Goals")
        click("Sports")
        // single() also proves the click reported exactly one destination.
        assertEquals("sports", goals.single().goalId)
    }

    @Test
    fun aGoalListsItsPathsAndOpensOne() {
        person().publish()
        val viewer = person()
        val paths = mutableListOf<DiscoveryGoalPathDestination>()
        compose.setContent {
            DiscoveryDetailRoute(en, DiscoveryRootDestination("sports", "Sports"), viewer.container.discoveryRepository, 1L, {}, {}, {}, { paths += it }, {})
        }
        click("Running")
        // Clicking the Running path reports the sports-running destination.
        assertEquals("sports-running", paths.single().goalPathId)
    }

    @Test
    fun aGoalPathsPulsesShowForAPaidPlanAndFiltersAreAppliedByTheServer() {
        person().publish()
        // Only a paid viewer gets the list; the free case is tested below.
        val viewer = person(paid = true)
        // The filter callback hands out the route's onApply, so the test applies filters directly
        // instead of through the dialog.
        var apply: ((DiscoveryFilters) -> Unit)? = null
        compose.setContent {
            DiscoveryPulseListRoute(
                en, DiscoveryGoalPathDestination("sports-running", "Sports", "Running"), viewer.container.discoveryRepository, 1L,
                {}, {}, {}, {}, { _, _, onApply -> apply = onApply }, {}, {}, {}, {},
            )
        }
        // The free publisher's pulse is listed for the paid viewer before any filter is applied.
        await { has("Morning jog") }
        // Tapping Filters makes the route call the filter callback, which stores onApply.
        compose.onAllNodes(hasContentDescription("Filters"))[0].performClick()
        await { apply != null }
        // Asks only for Group pulses.
        apply!!(DiscoveryFilters(participations = setOf(DiscoveryParticipation.Group)))
        // Every pulse published here is for one person, so the server's filtered page is empty.
        await { !has("Morning jog") }
    }

    @Test
    fun aGoalPathsPulsesArePagedByTheServersCursor() {
        // 21 pulses is one more than the 20 the first page is expected to hold, so a second page
        // must exist.
        repeat(21) { person().publish() }
        val viewer = person(paid = true)
        compose.setContent {
            DiscoveryPulseListRoute(
                en, DiscoveryGoalPathDestination("sports-running", "Sports", "Running"), viewer.container.discoveryRepository, 1L,
                {}, {}, {}, {}, { _, _, _ -> }, {}, {}, {}, {},
            )
        }
        // Fetches the view model the route stored under this key on the activity's ViewModelStore;
        // the key must match the route's, or a new, unrelated instance would be made.
        val viewModel = ViewModelProvider(compose.activity)["discovery-pulses-1", DiscoveryPulseListViewModel::class.java]
        val state = { viewModel.state.value }
        // A full first page together with a cursor shows that more items remain.
        await { state().items.size == 20 && state().nextCursor != null }
        val first = state().items.map { it.pulse.id }
        // LoadMore is given the last pulse id of the first page.
        viewModel.onAction(DiscoveryPulseListAction.LoadMore(first.last()))
        await { state().items.size > 20 }
        val all = state().items.map { it.pulse.id }
        // The first page must stay in order at the front and no pulse may repeat across the two
        // pages.
        assertEquals(first, all.take(20))
        assertEquals(all.size, all.toSet().size)
    }

    @Test
    fun aFreePlanIsAskedToSubscribeForAGoalPathsPulses() {
        // A free viewer with no published pulses: the route reports a subscription requirement
        // instead of showing a list.
        val viewer = person()
        val required = mutableListOf<DiscoverySubscriptionRequirement>()
        compose.setContent {
            DiscoveryPulseListRoute(
                en, DiscoveryGoalPathDestination("sports-running", "Sports", "Running"), viewer.container.discoveryRepository, 1L,
                {}, {}, {}, {}, { _, _, _ -> }, {}, {}, { required += it }, {},
            )
        }
        // Being called at all is the check; if it never happens, waitUntil fails the test after
        // its timeout.
        await { required.isNotEmpty() }
    }

    @Test
    fun theMapShowsLocatedPulsesAndItsSelectionPopupAndFiltersWorkWithoutTiles() {
        val publisher = person()
        // A city location carries a province id, a city id and a display name.
        publisher.publish(PulseLocationAnswer.City("ir-khorasan-razavi", "ir-khorasan-razavi-mashhad", "Mashhad"))
        val viewer = person(paid = true)
        var apply: ((DiscoveryFilters) -> Unit)? = null
        compose.setContent {
            DiscoveryMapRoute(
                en, DiscoveryMapDestination(DiscoveryMapScope.RootGoal("sports"), "Sports"), viewer.container.discoveryRepository, 1L, 0L,
                {}, {}, {}, {}, {}, {}, {}, {}, { _, _, onApply -> apply = onApply },
            )
        }
        // This factory throws, so the view model is only fetched, never made here; if the route
        // had not created one under this key, the test fails instead of reading a fresh instance.
        val viewModel = ViewModelProvider(compose.activity, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T = error("not created by the route")
        })["discovery-map-1", DiscoveryMapViewModel::class.java]
        val state = { viewModel.state.value }
        // No tiles report a camera here, so the viewport over Mashhad is reported as the map would.
        viewModel.onAction(DiscoveryMapAction.ViewportIdle(DiscoveryMapViewportRequest(DiscoveryMapBounds(59.4, 36.1, 59.8, 36.4), 13.0)))
        // Looks only at pulse items and picks the publisher's by owner id, skipping clusters and
        // other people's pulses.
        fun mine() = state().items.filterIsInstance<DiscoveryMapItem.Pulse>().firstOrNull { it.card.owner.id == publisher.id }
        await { mine() != null }
        // Selects the publisher's pulse so the popup toggle below has a pulse to act on.
        viewModel.onAction(DiscoveryMapAction.PulseTapped(mine()!!.id))
        // The popup is placed by the map's projection, which needs tiles; its state still toggles.
        viewModel.onAction(DiscoveryMapAction.TogglePopup)
        // Both the selection and the expanded flag are read from state.
        await { state().selectedPulseId == mine()?.id && state().isPopupExpanded }

        // No filters are active yet, so the tap opens the dialog, which here shows up as the
        // filter callback storing onApply.
        viewModel.onAction(DiscoveryMapAction.FilterTapped)
        await { apply != null }
        apply!!(DiscoveryFilters(participations = setOf(DiscoveryParticipation.Group)))
        // Waits for the reload to settle with the Solo pulse gone; the selection must then be
        // cleared too.
        await { !state().isLoading && !state().isRefreshing && mine() == null }
        assertNull(state().selectedPulseId)
        // With filters active, the filter button clears them instead of opening the dialog.
        apply = null
        viewModel.onAction(DiscoveryMapAction.FilterTapped)
        // The unfiltered reload brings the publisher's pulse back.
        await { mine() != null }
        assertNull(apply)
    }

    @Test
    fun theFilterDialogAppliesChoicesWithAProvinceAndCityFromTheLocationCatalog() {
        // The viewer is needed only for its location catalog repository.
        val viewer = person()
        var applied: DiscoveryFilters? = null
        compose.setContent {
            // The location group is offered in Persian only.
            DiscoveryFilterDialog(
                AppLanguage.Persian, DiscoveryFilters(), StandardDiscoveryFilterContract, viewer.container.discoveryLocationCatalogRepository, 1L,
                {}, {}, { applied = it },
            )
        }
        // Chooses Group participation.
        click("Group")
        // Scrolls the first scrollable node until the Province row is shown, because it can lie
        // below the visible area.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText("Province"))
        click("Province")
        // The province is picked by its Persian label; the expected filters below show its id.
        click("تهران")
        // The city menu opens once the province's cities have loaded.
        await { compose.onAllNodes(hasText("City"))[0].performClick(); has("کرج") }
        // Picks the city by its Persian label; its id appears in the expected filters below.
        click("کرج")
        click("Show results")
        await { applied != null }
        // Only participation, province and city differ from the default DiscoveryFilters, so any
        // other changed field breaks this equality.
        assertEquals(DiscoveryFilters(participations = setOf(DiscoveryParticipation.Group), provinceId = "ir-tehran", cityId = "ir-tehran-karaj"), applied)
    }

    @Test
    fun theFilterDialogNamesEventDatesInTheCalendarTheirPartsComeFrom() {
        // The viewer is needed only for its location catalog repository.
        val viewer = person()
        compose.setContent {
            // Starts from a date-range filter with eventFrom set, in Persian.
            DiscoveryFilterDialog(
                AppLanguage.Persian, DiscoveryFilters(timing = DiscoveryFilterTiming.DateRange, eventFrom = LocalDate.of(2026, 12, 17)),
                StandardDiscoveryFilterContract, viewer.container.discoveryLocationCatalogRepository, 1L, {}, {}, {},
            )
        }
        // 17 December 2026 is 26 Azar 1405.
        await { has("26 Azar 1405") }
    }
}
