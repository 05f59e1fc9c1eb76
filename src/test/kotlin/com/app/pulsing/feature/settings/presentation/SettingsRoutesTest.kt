/*
 * Renders each settings route alone on Robolectric, using a container from StandIn.container() and
 * a user signed in through StandIn.signIn. Results are checked on screen, through the container's
 * repositories, and through server records read with StandIn.stub. Field initializers run again
 * for every test instance, so every test begins with a fresh sign-in. waitFor polls for visible
 * text, while waitUntil also idles the main looper so repository replies reach the screen. Both
 * give up after 15 seconds.
 */
package com.app.pulsing.feature.settings.presentation

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.app.pulsing.app.performLogout
import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.billing.BillingResult
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.SubscriptionAccess
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.onboarding.domain.CurrentUser
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.repository.SettingsFailureKind
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.feature.settings.presentation.info.ContactRoute
import com.app.pulsing.feature.settings.presentation.notification.NotificationSettingsRoute
import com.app.pulsing.feature.settings.presentation.payment.PaymentHistoryRoute
import com.app.pulsing.feature.settings.presentation.preview.PublicProfilePreviewRoute
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsRoute
import com.app.pulsing.feature.settings.presentation.security.ActiveSessionsRoute
import com.app.pulsing.feature.settings.presentation.security.AuthHistoryRoute
import com.app.pulsing.feature.settings.presentation.security.ProfileVisibilityRoute
import com.app.pulsing.feature.settings.presentation.security.SecurityPrivacyRoute
import com.app.pulsing.testing.StandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Each settings job through its route, as the navigation shell builds it, on a fresh person's container. */
@RunWith(RobolectricTestRunner::class)
class SettingsRoutesTest {
    /**
     * The activity rule supplies the Compose host that every setContent call below renders into.
     */
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    private val en = AppLanguage.English
    private val container = StandIn.container()
    /**
     * runBlocking finishes the sign-in while the test instance is built, so each test starts with
     * a stored session and a known phone.
     */
    private val me: CurrentUser = runBlocking { StandIn.signIn(container) }

    /**
     * Matches by substring, so text inside a longer label is enough.
     */
    private fun waitFor(text: String) =
        compose.waitUntil(15_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** Replies reach the view models through the main looper, which waitUntil alone does not run. */
    private fun waitUntil(condition: () -> Boolean) =
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }

    /**
     * Asks the server for the user with this phone, sending "%2B98" (a URL-encoded "+98") before
     * the local digits, and returns that user's sessions array.
     */
    private fun sessionsOnServer() = StandIn.stub("GET", "/__stub/users?phone=%2B98${me.phoneE164.removePrefix("+98")}")
        .getJSONObject("data").getJSONArray("sessions")

    @Test
    fun menuLogsOutOnTheServerAndHandsBackToEntry() {
        var loggedOut = false
        // The logout lambda runs the app's real performLogout against this container, so both the
        // server and local storage are affected.
        compose.setContent {
            ProfileSettingsRoute(
                language = en,
                subscriptionAccess = SubscriptionAccess(),
                showSubscriptionUpsell = true,
                showPublicPreviewRow = true,
                showVerificationRow = false,
                logout = { performLogout(container, en) },
                onLoggedOut = { loggedOut = true },
                onBack = {},
            )
        }
        compose.onNodeWithText("Sign out of this device").performScrollTo().performClick()
        compose.onNodeWithText("Are you sure you want to log out?").assertExists()
        // Several clickable nodes may read "Log out", so the test takes the last one.
        compose.onAllNodes(hasText("Log out") and hasClickAction()).onLast().performClick()
        waitUntil { loggedOut }
        // Logout must remove the stored session locally and mark the first session revoked on the
        // server.
        assertFalse(runBlocking { container.onboardingRepository.hasStoredSession() })
        assertTrue(sessionsOnServer().getJSONObject(0).getBoolean("revoked"))
    }

    @Test
    fun publicProfilePreviewShowsMyProfileAsOthersSeeIt() {
        // The key argument is a plain 1L, and the route loads the signed-in user's profile through
        // the privacy repository.
        compose.setContent { PublicProfilePreviewRoute(en, container.profilePrivacyRepository, 1L, onBack = {}) }
        // The name and the bio text come from the profile set up at sign-in.
        waitFor(me.profile.displayName)
        waitFor("Here to meet people who share my goals.")
    }

    @Test
    fun notificationSwitchesSaveAndAChangeFromAnotherDeviceReloads() {
        compose.setContent { NotificationSettingsRoute(en, container.notificationSettingsRepository, onBack = {}) }
        waitFor("Messages")
        compose.onNodeWithContentDescription("Messages").performClick()
        // The Messages switch is saved once the repository reports chatPush as false.
        waitUntil { runBlocking { settings().chatPush } == false }
        // Email is turned off elsewhere; this screen's next toggle is refused and the page reloads.
        runBlocking { container.notificationSettingsRepository.update(en, settings(), NotificationSettingKey.EmailNews, false) }
        compose.onNodeWithContentDescription("Pulses").performClick()
        // runCatching turns a failed assertIsOff into false, so the switch state can be polled
        // until the reload shows email off.
        waitUntil { runCatching { compose.onNodeWithContentDescription("Email updates").assertIsOff() }.isSuccess }
        // Pulses is still on, so the refused toggle saved nothing.
        assertTrue(settings().matchedPulsePush)
    }

    /**
     * Reads the settings straight from the repository. The cast throws if it returns a failure,
     * which fails the test.
     */
    private fun settings() = runBlocking {
        (container.notificationSettingsRepository.get(en) as SettingsResult.Success).value
    }

    @Test
    fun securityHubDeletesTheAccountOnlyOnceThePhraseIsTyped() {
        var deleted = false
        compose.setContent {
            SecurityPrivacyRoute(
                en, container.profilePrivacyRepository, container.accountSecurityRepository,
                onBack = {}, onDeleted = { deleted = true }, onProfileVisibility = {}, onSessions = {}, onAuthHistory = {},
            )
        }
        waitFor("Public")
        compose.onNodeWithText("Delete profile").performScrollTo().performClick()
        // "delete" alone leaves the button without effect, and deleted stays false after the UI
        // goes idle.
        compose.onNode(hasSetTextAction()).performTextInput("delete")
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        compose.waitForIdle()
        assertFalse(deleted)
        // The text is appended, so the field now reads "delete me" and the next click deletes.
        compose.onNode(hasSetTextAction()).performTextInput(" me")
        compose.onNode(hasText("Delete") and hasClickAction()).performClick()
        waitUntil { deleted }
        // After deletion, fetching the current user fails.
        assertTrue(runBlocking { container.onboardingRepository.getMe(en) } is OnboardingOutcome.Failure)
    }

    @Test
    fun makingTheProfilePrivateSavesAndOffersTheConnectionsChoice() {
        var saved = 0
        // saved counts callbacks, so the check below shows exactly one save for one click.
        compose.setContent { ProfileVisibilityRoute(en, container.profilePrivacyRepository, onBack = {}, onSaved = { saved++ }) }
        waitFor("Private profile")
        compose.onNodeWithText("Private profile").performClick()
        waitUntil { saved == 1 }
        assertEquals(SettingsProfileVisibility.Private, visibility().visibility)
        // The connections switch exists only once the profile is private.
        compose.onNodeWithContentDescription("Show my pulses to connections").assertExists()
    }

    private fun visibility() = runBlocking {
        (container.profilePrivacyRepository.visibility(en) as SettingsResult.Success).value
    }

    @Test
    fun sessionsSignOutTheOtherDevicesAndThenThisOne() {
        Thread.sleep(30_000) // the stand-in sends one phone a new code only every 30 s
        // A second container with the same phone creates a second session on the server.
        val other = StandIn.container("other")
        // Onboarding is skipped, so this device only needs a session.
        runBlocking { StandIn.signIn(other, me.phoneE164.removePrefix("+98"), completeOnboarding = false) }
        var revoked = false
        compose.setContent { ActiveSessionsRoute(en, container.accountSecurityRepository, onBack = {}, onCurrentSessionRevoked = { revoked = true }) }
        waitFor("Sign out other devices")
        compose.onNodeWithText("Sign out other devices").performClick()
        compose.onNodeWithText("All other devices will be signed out.").assertExists()
        compose.onAllNodes(hasText("Log out") and hasClickAction()).onLast().performClick()
        // The button disappearing marks the end of the revoke, once no other session is left.
        waitUntil { compose.onAllNodesWithText("Sign out other devices").fetchSemanticsNodes().isEmpty() }
        val refused = runBlocking { other.accountSecurityRepository.sessions(en) }
        // The other container's own call is now refused as SessionExpired.
        assertEquals(SettingsFailureKind.SessionExpired, (refused as SettingsResult.Failure).kind)

        compose.onNodeWithContentDescription("End session").performClick()
        compose.onNodeWithText("This device will be signed out.").assertExists()
        compose.onAllNodes(hasText("Log out") and hasClickAction()).onLast().performClick()
        waitUntil { revoked }
        val sessions = sessionsOnServer()
        // Every session, this device's included, ends up revoked on the server.
        assertTrue((0 until sessions.length()).all { sessions.getJSONObject(it).getBoolean("revoked") })
    }

    @Test
    fun loginHistoryListsTheSignIn() {
        compose.setContent { AuthHistoryRoute(en, container.accountSecurityRepository, onBack = {}) }
        // The sign-in made during setup is the entry expected in the history.
        waitFor("Signed in")
    }

    @Test
    fun paymentHistoryShowsAPaidPurchaseWithItsReceipt() {
        // The quote and purchase are created through the subscription repository with a random
        // UUID string. Both casts fail the test on any non-success result.
        val purchaseId = runBlocking {
            val billing = container.subscriptionRepository
            val quote = billing.createQuote("gold_monthly", BillingDistributionChannel.DirectApk, null, en) as BillingResult.Success
            (billing.createPurchase(quote.value.id, UUID.randomUUID().toString(), en) as BillingResult.Success).value.id
        }
        // The purchase is marked paid on the server before the screen loads, so the history shows
        // it as paid.
        StandIn.stub("POST", "/__stub/purchases/$purchaseId/mark-paid")
        compose.setContent { PaymentHistoryRoute(en, container.paymentHistoryRepository, onBack = {}) }
        // The receipt label is "PUL-" followed by the purchase id's last 8 characters in upper
        // case.
        waitFor("Receipt PUL-${purchaseId.takeLast(8).uppercase()}")
    }

    @Test
    fun theChosenThemeOutlivesTheLaunchWhileTheForcedLanguageHolds() {
        container.preferencesRepository.setThemeMode(ThemeMode.Dark)
        container.preferencesRepository.setLanguage(AppLanguage.English)
        // A second container reads the stored preferences as a new launch would.
        val nextLaunch = StandIn.container().preferencesRepository.preferences.value
        assertEquals(ThemeMode.Dark, nextLaunch.themeMode)
        // Dark survives, but the language comes back as Persian though English was set.
        assertEquals(AppLanguage.Persian, nextLaunch.language)
    }

    @Test
    fun contactShowsASupportCodeIssuedForMe() {
        // waitFor finds the heading, and waitUntil then polls until a code node appears.
        compose.setContent { ContactRoute(en, key = 1L, repository = container.supportCodeRepository, englishTelegramSupportEnabled = true, onBack = {}) }
        waitFor("Support code")
        waitUntil { codeShown() }
    }

    /**
     * A node counts when any of its text entries is exactly two groups of four capital letters or
     * digits 2 to 9, joined by a hyphen.
     */
    private fun codeShown(): Boolean = compose.onAllNodes(SemanticsMatcher("support code") { node ->
        node.config.getOrNull(SemanticsProperties.Text)
            ?.any { Regex("^[A-Z2-9]{4}-[A-Z2-9]{4}$").matches(it.text) } == true
    }).fetchSemanticsNodes().isNotEmpty()
}
