/*
 * Drives SubscriptionRoute on the DirectApk channel against a signed-in container built for each
 * instance, steering it only through Compose state the route reads. returnSignal marks a return
 * from the payment page, and providerVersion marks a new provider session. Each test finds the
 * screens by visible text and waits with a poll that advances the looper. It checks outcomes
 * through the pending purchase store, the tier from a fresh refresh, and the feedback and
 * completion callbacks. A purchase becomes paid only after the mark-paid endpoint is posted
 * through StandIn.stub.
 */
package com.app.pulsing.feature.subscription.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.app.pulsing.app.DefaultAppContainer
import com.app.pulsing.app.rememberBillingProviderGateway
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.billing.BillingProviderProof
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionTier
import com.app.pulsing.testing.StandIn
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Buying a plan on the direct APK channel: the provider step opens the stand-in's checkout page,
 * which cannot pay; only the stub's mark-paid endpoint makes the purchase paid.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class SubscriptionRouteTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English
    /**
     * The nanoTime suffix gives each instance a name it has not signed in with before.
     */
    private val person = "buyer" + System.nanoTime()
    private val container: DefaultAppContainer = StandIn.container(person)
    private val feedback = mutableListOf<String>()
    private var completed = 0
    /**
     * Compose state, so assigning it from the test recomposes the route with a new return value.
     */
    private var returnSignal by mutableStateOf<String?>(null)
    /**
     * Also Compose state; raising it makes the route start a new provider session, which checks
     * the stored pending purchase.
     */
    private var providerVersion by mutableLongStateOf(0L)

    private fun show() {
        runBlocking { StandIn.signIn(container) }
        compose.setContent {
            SubscriptionRoute(
                en, BillingDistributionChannel.DirectApk, container.subscriptionRepository, container.pendingPurchaseStore,
                rememberBillingProviderGateway(), providerVersion, returnSignal, {}, {}, { feedback += it }, { completed++ },
            )
        }
    }

    /**
     * Advances Robolectric's main looper clock by 50 ms, running the tasks that fall due in that
     * window.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /**
     * Polls for up to 15 s and idles the looper before each check, so work posted to the main
     * thread keeps running while the test waits.
     */
    private fun await(condition: () -> Boolean) =
        compose.waitUntil(15_000) { idle(); condition() }

    private fun click(text: String, substring: Boolean = false) {
        // Waits until a node with the text exists, then clicks the first match when several nodes
        // match.
        await { compose.onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasText(text, substring))[0].performClick()
    }

    /**
     * Reads the tier from a server refresh rather than from the UI; the cast fails the test if the
     * refresh is not a Success.
     */
    private fun tier() = runBlocking { (container.subscriptionRepository.refreshAccess(en) as BillingResult.Success).value.tier }

    @Test
    fun purchaseStaysUnpaidUntilMarkedPaidThenTheEntitlementShowsAfterARestart() {
        show()
        click("Continue", substring = true)
        await { compose.onAllNodes(hasText("Total", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        click("Pay Featured", substring = true)
        // The provider step is the stand-in's checkout page, opened in a Custom Tab.
        await { shadowOf(compose.activity).peekNextStartedActivity() != null }
        // A pending purchase is stored by the time the page is launched. Its id links the launched
        // URL, the return signal and the mark-paid call.
        val purchaseId = checkNotNull(container.pendingPurchaseStore.read()?.purchaseId)
        assertTrue(shadowOf(compose.activity).nextStartedActivity.dataString!!.endsWith("/pay/$purchaseId"))

        // Coming back from the page before paying leaves the plan as it was.
        returnSignal = "pulsing://app?purchaseId=$purchaseId&status=OK"
        // The pending label disappearing shows that the return was handled.
        await { compose.onAllNodes(hasText("Payment pending…")).fetchSemanticsNodes().isEmpty() }
        idle()
        assertEquals(0, completed)
        assertEquals(SubscriptionTier.Free, tier())

        StandIn.stub("POST", "/__stub/purchases/$purchaseId/mark-paid")
        // A new session (as after a restart) checks the stored purchase and completes it.
        providerVersion = 1L
        await { completed == 1 }
        assertNull(container.pendingPurchaseStore.read())
        assertEquals(SubscriptionTier.Featured, tier())
    }

    @Test
    fun aCouponIsAppliedToTheQuoteAndAnUnknownOneIsRejected() {
        show()
        click("Continue", substring = true)
        click("Apply")
        // Apply with the field still empty produces the first feedback message.
        await { feedback == listOf("Enter a code") }
        compose.onNode(hasSetTextAction()).performTextInput("NOPE")
        click("Apply")
        await { feedback.size == 2 }
        assertEquals("This discount code is not valid.", feedback[1])
        // Replacement rather than input, because the field still holds NOPE.
        compose.onNode(hasSetTextAction()).performTextReplacement("WELCOME10")
        click("Apply")
        await { compose.onAllNodes(hasText("Code discount", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun aPurchaseTheProviderLeftProcessingIsPolledUntilItIsPaid() {
        show()
        // Looks up the route's existing view model by its key. If this string stops matching the
        // key the route uses, the activity's default factory creates an unrelated model instead.
        val viewModel = { ViewModelProvider(compose.activity)["subscription-en-android_direct_apk-0", SubscriptionViewModel::class.java] }
        click("Continue", substring = true)
        await { compose.onAllNodes(hasText("Total", substring = true)).fetchSemanticsNodes().isNotEmpty() }
        click("Pay Featured", substring = true)
        await { viewModel().state.value.pendingPayment }
        val purchaseId = checkNotNull(container.pendingPurchaseStore.read()?.purchaseId)
        // Submits a provider proof directly, which moves the purchase past the provider step
        // without paying it.
        runBlocking { container.subscriptionRepository.submitProviderProof(purchaseId, BillingProviderProof("token"), en) }
        // Back from the page, the purchase is still processing, so Pay may be tapped again.
        returnSignal = "1"
        await { !viewModel().state.value.pendingPayment }
        // The same quote replays the same purchase, now past the provider step: its status is polled.
        click("Pay Featured", substring = true)
        await { viewModel().state.value.pendingPayment }
        assertEquals(0, completed)
        // Polling picks up the paid status, so completion follows without another return or a new
        // session.
        StandIn.stub("POST", "/__stub/purchases/$purchaseId/mark-paid")
        await { completed == 1 }
    }
}
