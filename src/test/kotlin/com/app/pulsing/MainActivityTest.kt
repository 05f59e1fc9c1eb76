/*
 * Robolectric tests that launch MainActivity in a tall 400 by 1600dp window against the StandIn
 * backend and drive it only through the UI. They cover the signed-out walkthrough, the tab shell,
 * a profile deep link, a mandatory update, suspension, the first-pulse notification prompt, the
 * activity inbox, payment returns, the upgrade entry points, foreground pushes, the chat unread
 * dot, and which requests the app sends after leaving verification. StandIn.stub changes the
 * backend's state for a scenario, and the private helpers at the end sign in, build intents, walk
 * pulse creation by its labels and inspect drawn pixels.
 */
package com.app.pulsing

import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.theme.PulsingColors
import com.app.pulsing.feature.chat.domain.repository.ChatMessageCommand
import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.notifications.AndroidPushRegistrationStateStore
import com.app.pulsing.notifications.PulsingFirebaseMessagingService
import com.app.pulsing.testing.FakeAndroidKeyStore
import com.app.pulsing.testing.StandIn
import com.app.pulsing.testing.awaitNode
import com.app.pulsing.testing.awaitText
import com.app.pulsing.testing.openTab
import com.app.pulsing.testing.signedInToShell
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.net.CookieHandler
import java.net.URI
import java.security.MessageDigest
import java.time.Duration
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

/** The start as a person meets it: MainActivity against the stand-in, as the app joins every screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class MainActivityTest {
    /**
     * This is an empty rule, because each test launches its own activity through ActivityScenario.
     * The rule only finds and waits on whatever Compose content that activity shows.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * This is a getter, so each use reads the application again rather than caching an instance.
     */
    private val app get() = ApplicationProvider.getApplicationContext<PulsingApplication>()

    @Test
    fun aSignedOutStartOpensTheWalkthrough() {
        // Nothing is signed in here, so the activity starts on the walkthrough.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.awaitText("Start with what you want")
        }
    }

    @Test
    fun aSignedInStartOpensTheShellAndEachTabItsScreen() {
        // Signing in happens before launch, so the app starts straight in the shell.
        val me = signedIn()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.openTab("کشف اهداف مشابه")
            compose.awaitText("See what people are looking for right now.")
            compose.openTab("گفتگوهای من")
            compose.awaitText("Your conversations")
            compose.openTab("پالس‌های دوستانت")
            compose.awaitText("What your connections are looking for")
            compose.openTab("پروفایل من")
            compose.awaitText(me.profile.displayName)
            compose.openTab("ساخت پالس")
            compose.onAllNodesWithContentDescription("Create a new pulse").onFirst().performClick()
            compose.awaitText("Choose a category")
            // Back from the category page returns to the root of the pulse creation tab, where the
            // question text shows again.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.awaitText("What are you looking for?")
            // The top bar of a root tab opens the activity inbox and the settings, each above the tabs.
            compose.openTab("اعلان‌ها")
            compose.awaitText("See the people whose pulses match yours")
            // Back closes the inbox before the settings entry is opened from the same top bar.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.openTab("تنظیمات")
            compose.awaitText("Manage your account")
        }
    }

    @Test
    fun aDeepLinkOpensAnotherPersonsProfileInTheShell() {
        // The other person signs in through their own container, so their profile exists on the
        // backend before the link is opened.
        val other = runBlocking { StandIn.signIn(StandIn.container("other")) }
        signedIn()
        // The link carries the other person's id in its path, and MainActivity is named explicitly
        // as the target.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("pulsing://app/profile/${other.id}"))
            .setClass(app, MainActivity::class.java)
        ActivityScenario.launch<MainActivity>(link).use {
            compose.awaitText(other.profile.displayName)
        }
    }

    @Test
    fun aRequiredUpdateHoldsTheStartBeforeTheWalkthrough() {
        // nanoTime makes the title unique, so the check cannot match a notice left by another run.
        val title = "Update ${System.nanoTime()}"
        // The stub answers with the created update wrapped in data.item, and its id is kept for
        // the delete in finally.
        val update = StandIn.stub(
            "POST",
            "/__stub/app-updates",
            JSONObject().put("version", "99.0.0").put("type", "mandatory").put("title", title),
        ).getJSONObject("data").getJSONObject("item").getString("id")
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.awaitText(title)
                compose.onNodeWithText("Start with what you want").assertDoesNotExist()
            }
        } finally {
            // The mandatory update is removed even if an assertion fails, so later tests do not
            // start behind it.
            StandIn.stub("DELETE", "/__stub/app-updates/$update")
        }
    }

    @Test
    fun aSuspendedAccountSeesTheNoticeAndLogsOutToTheWalkthrough() {
        val me = signedIn()
        // The account is suspended on the backend before launch, so the first check after sign-in
        // already sees it.
        StandIn.stub("POST", "/__stub/users/${me.id}/suspend", JSONObject().put("suspended", true))
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.awaitText("Account suspended")
            compose.onNodeWithText("Log out").performClick()
            compose.awaitText("Start with what you want")
        }
    }

    @Test
    fun aFirstPulsePublishedFromTheShellOffersNotificationsAndIsCelebrated() {
        signedIn()
        FakeAndroidKeyStore.install()
        // Notifications are off until the person answers the system prompt; push registration follows the answer.
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The shadow NotificationManager starts disabled, so the app sees notifications off and
        // offers its prompt after the first publish.
        notifications.setNotificationsEnabled(false)
        app.container.pushRegistration.installationIdRotated("installation-${System.nanoTime()}")
        val registered = AndroidPushRegistrationStateStore(app)
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            createPulseThrough("Continue to review")
            compose.awaitNode(hasContentDescription("Publish") and isEnabled())
            compose.onNode(hasContentDescription("Publish")).performClick()
            compose.awaitText("Turn on notifications")
            // Waits until registration has recorded the Unknown status from before the answer, so
            // the later Authorized status can only come from the grant.
            compose.waitUntil(20_000) { registered.lastPermissionStatus() == PushPermissionStatus.Unknown }
            compose.onNodeWithText("Allow").performClick()
            // The shadow is switched on before the grant is delivered, so the notification state
            // matches the answer the activity receives.
            notifications.setNotificationsEnabled(true)
            scenario.onActivity {
                // The result reuses the request code and permissions of the app's own last
                // request, answered with a grant.
                val request = shadowOf(it).lastRequestedPermission
                it.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
            }
            compose.awaitText("Well done!")
            compose.onNodeWithText("Great").performClick()
            compose.awaitText("What are you looking for?")
            // After the celebration closes, the wait confirms that the grant reached push
            // registration as Authorized.
            compose.waitUntil(20_000) { registered.lastPermissionStatus() == PushPermissionStatus.Authorized }
        }
    }

    @Test
    fun aConnectionRequestCountsOnTheBellAndItsPersonOpensInTheActivityModal() {
        val other = StandIn.container("other")
        val them = runBlocking { StandIn.signIn(other) }
        val me = signedIn()
        // The request is sent before launch, so the bell already has one unread item to count.
        runBlocking { other.connectionsRepository.sendRequest(AppLanguage.Persian, me.id) }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The bell of the root tab counts the unread request.
            compose.awaitNode(hasText("1"))
            compose.openTab("اعلان‌ها")
            compose.awaitText(them.profile.displayName)
            compose.onAllNodesWithText(them.profile.displayName).onFirst().performClick()
            compose.awaitText("Accept")
            compose.onNodeWithText("Accept").performClick()
            // Each pass idles the main looper for 50ms so the app's work can move forward. It then
            // asks the backend directly whether the requester is now among this person's
            // connections.
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                runBlocking { app.container.connectionsRepository.list(AppLanguage.Persian) }
                    .let { it is ProfileResult.Success && it.value.items.any { item -> item.user.id == them.id } }
            }
            // Back closes the requester's profile and returns to the inbox underneath.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.awaitText("See the people whose pulses match yours")
        }
    }

    @Test
    fun aPaymentReturnReachesTheSubscriptionAlreadyShown() {
        signedIn()
        // Launching with the return link opens the subscription screen, because none is shown yet.
        // The labels then start a purchase there.
        ActivityScenario.launch<MainActivity>(paymentReturn()).use { scenario ->
            listOf("ادامه", "پرداخت ویژه").forEach { label ->
                compose.awaitText(label)
                compose.onAllNodesWithText(label, substring = true)[0].performClick()
            }
            compose.awaitText("Payment pending…")
            // The purchase is marked paid on the backend using the id in pendingPurchaseStore,
            // which must already hold a purchase once the pending text shows.
            StandIn.stub("POST", "/__stub/purchases/${app.container.pendingPurchaseStore.read()!!.purchaseId}/mark-paid")
            // A second return arrives while the subscription screen is on top. openDeepLink then
            // pushes no second screen, and the shown screen gets the return through its signal.
            scenario.onActivity { InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(it, paymentReturn()) }
            // The shown screen completes the purchase and closes, back to the tab it was opened over.
            compose.awaitText("What are you looking for?")
        }
    }

    @Test
    fun theUpgradePillOfARootTabOpensTheSubscriptionForAPersonWithoutAPaidPlan() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openTab("ارتقا اشتراک")
            // The stand-in's plans page answers in the app's language: "Choose a plan".
            compose.awaitText("یک طرح انتخاب کنید")
        }
    }

    @Test
    fun theUpgradeDialogOverARefusedPulseListLeavesWithTheList() {
        val other = StandIn.container("other")
        signedIn()
        runBlocking {
            StandIn.signIn(other)
            StandIn.publishPulse(other)
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            // The pulse list of a trend (football) needs a paid plan.
            compose.openTab("کشف اهداف مشابه")
            compose.awaitText("فوتبال")
            compose.onAllNodesWithText("فوتبال", substring = true).onFirst().performClick()
            compose.awaitText("Upgrade your plan")
            // Back has to dismiss the dialog and the refused list together, so the discovery root
            // shows and no dialog text remains.
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.awaitText("See what people are looking for right now.")
            compose.onAllNodesWithText("Upgrade your plan").assertCountEquals(0)
        }
    }

    @Test
    fun helpOnTheChatTabExplainsActivity() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.openTab("گفتگوهای من")
            compose.openTab("راهنما")
            compose.awaitText("How activity works")
        }
    }

    @Test
    fun theUpgradeOnThePulseNoteOpensTheSubscription() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // The note page is reached the same way as a normal pulse, but its Upgrade action is
            // tapped instead of Continue.
            createPulseThrough("Upgrade")
            compose.awaitText("یک طرح انتخاب کنید")
        }
    }

    @Test
    fun theUpgradeOnABusinessGoalOpensTheSubscription() {
        signedIn()
        ActivityScenario.launch(MainActivity::class.java).use {
            // A business goal (business, networking, startup partners) stops a free person at business access.
            openPulseCreationAndTap("کسب‌وکار", "شبکه‌سازی", "هم‌بنیان‌گذار", "Continue", "Upgrade")
            compose.awaitText("یک طرح انتخاب کنید")
        }
    }

    @Test
    fun aPushReceivedInTheForegroundShowsOverTheShellAndATapOpensItsDestination() {
        FakeAndroidKeyStore.install()
        // A fresh number gives this test its own user, so the session lookup below sees only this
        // sign-in's sessions.
        val mobile = StandIn.newMobileNumber()
        runBlocking { StandIn.signIn(app.container, mobile) }
        app.container.preferencesRepository.markVerifyPromptSeen()
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.awaitText("What are you looking for?")
            // The binding is registered only once the shell is showing, and the message then names
            // it as its recipient.
            val binding = registeredPushBinding(mobile)
            // The service is built and called directly with a data-only message, as the push SDK
            // would deliver it. The banner's title and body come from the notificationTitle and
            // notificationBody entries.
            Robolectric.buildService(PulsingFirebaseMessagingService::class.java).create().get().onMessageReceived(
                RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-$mobile").setData(
                    mapOf(
                        "v" to "2", "pushContractVersion" to "2", "recipientBinding" to binding, "notificationId" to "n-$mobile",
                        "type" to "connection_request", "destination" to "activity",
                        "notificationTitle" to "New request", "notificationBody" to "Someone wants to connect",
                    ),
                ).build(),
            )
            compose.awaitText("Someone wants to connect")
            compose.onNodeWithText("New request").performClick()
            compose.awaitText("See the people whose pulses match yours")
            // After the tap, the banner is gone and the activity inbox named by its destination is
            // shown.
            compose.onNodeWithText("New request").assertDoesNotExist()
        }
    }

    /** Registers a token as the push service hands it over; the stand-in binds it to the session as the push server does. */
    private fun registeredPushBinding(mobile: String): String {
        // The mobile number in the token makes it unique to this test's user.
        val token = "fcm-token-$mobile-0123456789"
        Robolectric.buildService(PulsingFirebaseMessagingService::class.java).create().get().onNewToken(token)
        // The phone is sent URL-encoded (%2B is "+"), and the last entry of that user's sessions
        // array is taken as the session to bind.
        val sessionId = StandIn.stub("GET", "/__stub/users?phone=%2B98$mobile").getJSONObject("data")
            .getJSONArray("sessions").let { it.getJSONObject(it.length() - 1).getString("id") }
        // The binding is the SHA-256 of "sessionId|token", encoded as URL-safe Base64 without
        // padding. The 32-byte digest always gives a 43-character string.
        val binding = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest("$sessionId|$token".toByteArray()))
        // The message is sent only after the app's push registration accepts this binding.
        compose.waitUntil(20_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            app.container.pushRegistration.acceptsRecipientBinding(binding)
        }
        return binding
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theChatTabShowsItsUnreadDotWhenAMessageArrivesOnAnotherTab() {
        val other = StandIn.container("other")
        signedIn()
        val match = runBlocking {
            StandIn.signIn(other)
            val mine = StandIn.publishPulse(app.container)
            StandIn.publishPulse(other)
            // Both people publish a pulse, and the id of the match between them is where the other
            // person then sends a message.
            StandIn.matchId(other, mine)
        }
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.awaitText("What are you looking for?")
            // Before the message, the chat tab's bounds must show no dot pixel, so the later dot
            // can only come from the new message.
            scenario.onActivity { assertFalse(it.drawsUnreadDotOn("گفتگوهای من")) }
            runBlocking { other.chatRepository.create(AppLanguage.English, match, ChatMessageCommand(UUID.randomUUID().toString(), "Hi")) }
            compose.waitUntil(20_000) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                var dot = false
                scenario.onActivity { dot = it.drawsUnreadDotOn("گفتگوهای من") }
                dot
            }
        }
    }

    @Test
    fun closingSettingsAfterVerificationAsksForNoProfile() {
        signedIn()
        // Every request the app sends passes the JVM's cookie handler, which here notes its path.
        val asked = CopyOnWriteArrayList<String>()
        // The JVM-wide handler is swapped for the whole run and restored in finally, so other
        // tests keep the previous one.
        val previous = CookieHandler.getDefault()
        CookieHandler.setDefault(object : CookieHandler() {
            // The handler returns no cookies and only records the path of each request.
            override fun get(uri: URI, headers: Map<String, List<String>>) = emptyMap<String, List<String>>().also { asked += uri.path }
            override fun put(uri: URI, headers: Map<String, List<String>>) = Unit
        })
        try {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                compose.openTab("تنظیمات")
                compose.awaitText("Verification")
                compose.onAllNodesWithText("Verification")[0].performClick()
                compose.awaitText("Get verified")
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.awaitText("Manage your account")
                scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                compose.awaitText("What are you looking for?")
                // Twenty 50ms idles give one second of looper time, so any request started by
                // closing the screens is sent before the list is checked.
                repeat(20) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }
            }
        } finally {
            CookieHandler.setDefault(previous)
        }
        // The check runs after the activity has closed and the handler is restored. No path under
        // /api/v1/profiles/ may have been requested at any point during the run.
        assertEquals(emptyList<String>(), asked.filter { it.startsWith("/api/v1/profiles/") })
    }

    /**
     * A return link with status=OK aimed at MainActivity. The same intent serves both for launch
     * and as a new intent.
     */
    private fun paymentReturn() = Intent(Intent.ACTION_VIEW, Uri.parse("pulsing://app?status=OK"))
        .setClass(app, MainActivity::class.java)

    /** The navigation item's dot is drawn in the theme's secondary colour, which nothing else in the bar uses. */
    private fun MainActivity.drawsUnreadDotOn(tab: String): Boolean {
        // The first node with the tab's content description gives the window area to scan.
        val bounds = compose.onAllNodesWithContentDescription(tab).onFirst().fetchSemanticsNode().boundsInWindow
        val view = window.decorView
        // The whole decor view is drawn into a bitmap of its own size, so the window-space bounds
        // index it directly.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // Every pixel inside the bounds is compared for an exact match with brandGold. A single
        // matching pixel counts as a drawn dot.
        return (bounds.left.toInt() until bounds.right.toInt()).any { x ->
            (bounds.top.toInt() until bounds.bottom.toInt()).any { y -> bitmap.getPixel(x, y) == PulsingColors.brandGold.toArgb() }
        }
    }

    /** Opens pulse creation from the Pulse tab and answers up to the note page, then taps [last] there. */
    private fun createPulseThrough(last: String) = openPulseCreationAndTap(
        // The catalog answers in the app's language, Persian here: sports, running, morning jog.
        "ورزش", "دویدن", "دویدن صبحگاهی", "Continue", "Anyone", "Any age", "Solo", "Continue",
        "Now", "Continue", "Anywhere", "Continue", last,
    )

    /** Opens pulse creation from the Pulse tab and taps [labels] in turn. */
    private fun openPulseCreationAndTap(vararg labels: String) {
        // Each call starts from the pulse creation tab's root and uses its first "Create a new
        // pulse" button.
        compose.openTab("ساخت پالس")
        compose.onAllNodesWithContentDescription("Create a new pulse").onFirst().performClick()
        // Each label is awaited before it is tapped, because the next page loads after the
        // previous tap. The first match is the one clicked.
        labels.forEach { label ->
            compose.awaitText(label)
            compose.onAllNodesWithText(label)[0].performClick()
        }
    }

    /**
     * Signs in through the app's own container, so the launched activity starts in the shell.
     */
    private fun signedIn() = signedInToShell(app.container)
}
