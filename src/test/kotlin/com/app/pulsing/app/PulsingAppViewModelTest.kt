/*
 * Drives the app's start-up view model end to end: each test builds a fresh PulsingAppViewModel
 * over the app's real repositories, which speak HTTP to a local server, prepares server-side state
 * through that server's /__stub endpoints, and then polls the view model's state flows until they
 * reach the expected stage. Two mutable flags, serverReachable and updatesReachable, are read at
 * request time, so flipping them between steps simulates an outage and its recovery without
 * rebuilding anything. Product requests take their base URL from the in-memory session repository,
 * so nothing may call rawClient before the bootstrap or bootstrapSession has set a session.
 * Sign-in goes through the onboarding repository with the one-time code read back from the server,
 * and await drains the Robolectric main looper between polls.
 */
package com.app.pulsing.app

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.core.billing.AndroidPendingPurchaseStore
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.ApiError
import com.app.pulsing.core.network.ApiEnvironmentSchema
import com.app.pulsing.core.network.ApiResult
import com.app.pulsing.core.network.AuthenticatedApiClient
import com.app.pulsing.core.network.InMemoryApiSessionRepository
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.feature.entry.data.remote.RemoteHealthApi
import com.app.pulsing.feature.entry.data.remote.RemoteIpRangeMembershipApi
import com.app.pulsing.feature.onboarding.data.DefaultAuthSessionRefresher
import com.app.pulsing.feature.onboarding.data.DefaultOnboardingRepository
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.navigation.AppDeepLink
import com.app.pulsing.notifications.PushRegistrationController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

/**
 * The start of the app, driven through PulsingAppViewModel with the app's own repositories against
 * the stand-in server on localhost:3000, wired the way DefaultAppContainer wires them. Push
 * registration is the one collaborator recorded here, since its coordinator lives in another branch.
 */
@RunWith(RobolectricTestRunner::class)
class PulsingAppViewModelTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * Every sign-in, logout and expected push call in these tests uses this one language, and it
     * is forced into both the preferences and the bootstrap resolver.
     */
    private val language = AppLanguage.Persian
    /**
     * Read each time healthFactory builds a health API, so setting it before viewModel() or
     * retryBootstrap() decides where that attempt's health check goes.
     */
    private var serverReachable = true
    private val preferences = AndroidAppPreferencesRepository(context, forcedLanguage = language)
    /**
     * Holds the resolved base URL that rawClient reads on every request; until it is set,
     * checkNotNull in rawClient throws.
     */
    private val sessions = InMemoryApiSessionRepository()
    private val feedback = AppFeedbackController()
    /**
     * One controller is shared by the onboarding repository, the authenticated client and the view
     * model, so an auth failure raised by any request reaches the view model.
     */
    private val authEvents = AppAuthEventController()
    /**
     * The onboarding repository and the authenticated client share this store, so tokens written
     * at sign-in are the ones later requests send and a refresh replaces.
     */
    private val sessionStore = AndroidAuthSessionStore(context)
    private var updatesReachable = true
    /**
     * A new UrlConnectionApiClient is built per request from the current session, so a session set
     * after this client exists is still picked up.
     */
    private val rawClient = ApiClient { request ->
        // While updates are "down" the update check fails as a lost connection does.
        if (!updatesReachable && request.path.value.startsWith("/api/v1/app-updates")) {
            ApiResult.Failure(ApiError.NoConnection)
        } else {
            UrlConnectionApiClient(checkNotNull(sessions.session.value).baseUrl, feedback).execute(request)
        }
    }
    /**
     * The same rawClient serves unauthenticated onboarding calls, the refresher and the
     * authenticated client's delegate; the refresher reads the language from preferences at each
     * refresh, and SupervisorJob keeps one failed child of authScope from cancelling the others.
     */
    private val onboarding = DefaultOnboardingRepository(
        apiClientProvider = { rawClient },
        sessionStore = sessionStore,
        device = createClientDevice(context),
        feedbackSink = feedback,
        authFailureSink = authEvents,
        authenticatedApiClient = AuthenticatedApiClient(
            delegate = rawClient,
            sessionStore = sessionStore,
            refresher = DefaultAuthSessionRefresher(rawClient, { preferences.preferences.value.language }),
            feedbackSink = feedback,
            authFailureSink = authEvents,
            authScope = CoroutineScope(SupervisorJob() + Dispatchers.IO),
        ),
    )
    /**
     * One entry per unregisterBeforeLogout call, in call order; the suspended-account test expects
     * exactly one.
     */
    private val unregisteredBeforeLogout = mutableListOf<AppLanguage>()
    /**
     * Every member except unregisterBeforeLogout does nothing, and runIfRecipientBindingCurrent
     * returns false without running its action.
     */
    private val push = object : PushRegistrationController {
        override fun installationIdRotated(fid: String) = Unit
        override fun authenticatedMainEntered(sessionKey: Int, language: AppLanguage) = Unit
        override fun foreground(language: AppLanguage) = Unit
        override fun identifierRotated(token: String) = Unit
        override fun permissionMayHaveChanged() = Unit
        override suspend fun unregisterBeforeLogout(language: AppLanguage) {
            unregisteredBeforeLogout += language
        }
        override fun stopSession() = Unit
        override fun runIfRecipientBindingCurrent(value: String?, action: (String) -> Unit) = false
        override fun acceptsRecipientBinding(value: String?) = false
    }

    /**
     * Each call builds a new view model, but all of them share the fields above, so a session
     * stored or preferences changed by one are seen by the next within the same test.
     */
    private fun viewModel() = PulsingAppViewModel(
        preferencesRepository = preferences,
        bootstrapResolver = PulsingBootstrapResolver(
            preferencesRepository = preferences,
            schema = ApiEnvironmentSchema.development(),
            // While the server is "down" the health check goes to a port nothing listens on.
            healthFactory = { baseUrl ->
                RemoteHealthApi(UrlConnectionApiClient(if (serverReachable) baseUrl else "http://localhost:9"))
            },
            probeFactory = { baseUrl -> RemoteIpRangeMembershipApi(UrlConnectionApiClient(baseUrl)) },
            forcedLanguage = language,
        ),
        apiSessionRepository = sessions,
        distributionPolicy = AppDistributionPolicy.fromBuildConfig(),
        mobileContentRepository = DefaultMobileContentRepository({ rawClient }, AndroidMobileContentStore(context)),
        authEventController = authEvents,
        onboardingRepository = onboarding,
        pendingPurchaseStore = AndroidPendingPurchaseStore(context),
        verificationUiProgressStore = AndroidVerificationUiProgressStore(context),
        pushRegistration = push,
    )

    /**
     * Unavailable() is compared with its default arguments; dismissing the dialog must keep the
     * Unavailable state and only flip dialogVisible, and after the server comes back a retry has
     * to reach Ready before content leaves Loading for Entry(0).
     */
    @Test
    fun bootstrapWaitsForTheServerAndThenOpensEntry() {
        serverReachable = false
        val vm = viewModel()
        assertEquals(AppBootstrapState.Unavailable(), await(vm.bootstrap) { it is AppBootstrapState.Unavailable })
        vm.dismissNetworkUnavailableDialog()
        assertEquals(AppBootstrapState.Unavailable(dialogVisible = false), vm.bootstrap.value)

        serverReachable = true
        vm.retryBootstrap()
        await(vm.bootstrap) { it is AppBootstrapState.Ready }
        assertEquals(AppContentState.Entry(0), await(vm.content) { it != AppContentState.Loading })
    }

    /**
     * A required update must survive dismissOptionalUpdate and keep content at Loading, while an
     * optional one lets content reach Entry(0) and is cleared to Idle on dismissal; each finally
     * deletes the published update by its id so later tests start with none.
     */
    @Test
    fun aRequiredUpdateHoldsTheStartAndAnOptionalOneCanBeDismissed() {
        val required = publish("/__stub/app-updates", JSONObject().put("version", "99.0.0").put("type", "mandatory"))
        try {
            val vm = viewModel()
            val gate = await(vm.updateGate) { it is AppUpdateGateState.Update } as AppUpdateGateState.Update
            assertTrue(gate.prompt.required)
            vm.dismissOptionalUpdate()
            assertEquals(gate, vm.updateGate.value)
            assertEquals(AppContentState.Loading, vm.content.value)
        } finally {
            stub("DELETE", "/__stub/app-updates/$required")
        }

        val optional = publish("/__stub/app-updates", JSONObject().put("version", "99.0.1").put("type", "optional"))
        try {
            val vm = viewModel()
            await(vm.updateGate) { it is AppUpdateGateState.Update }
            assertEquals(AppContentState.Entry(0), await(vm.content) { it != AppContentState.Loading })
            vm.dismissOptionalUpdate()
            assertEquals(AppUpdateGateState.Idle, vm.updateGate.value)
        } finally {
            stub("DELETE", "/__stub/app-updates/$optional")
        }
    }

    @Test
    fun anUpdateCheckThatFailedAndPassesOnTheReturnToTheForegroundStillOpensEntry() {
        updatesReachable = false
        val vm = viewModel()
        await(vm.updateGate) { it == AppUpdateGateState.NetworkUnavailable }
        updatesReachable = true
        vm.onForeground()
        assertEquals(AppContentState.Entry(0), await(vm.content) { it != AppContentState.Loading })
    }

    @Test
    fun aCampaignIsOfferedOnceTheUserIsInMainAndCanBeDismissed() {
        val campaign = publish("/__stub/mobile-campaigns", JSONObject().put("title", "Campaign ${System.nanoTime()}"))
        try {
            val vm = viewModel()
            await(vm.content) { it is AppContentState.Entry }
            assertNull(vm.campaign.value)
            signIn(freshPhone())
            vm.enterMain()
            await(vm.content) { it is AppContentState.Main }
            await(vm.campaign) { it != null }
            vm.dismissCampaign()
            assertNull(vm.campaign.value)
        } finally {
            stub("DELETE", "/__stub/mobile-campaigns/$campaign")
        }
    }

    @Test
    fun aSuspendedAccountSeesTheNoticeAndLogsOutToEntry() {
        val phone = freshPhone()
        bootstrapSession()
        signIn(phone)
        stub("POST", "/__stub/users/${userId(phone)}/suspend", JSONObject().put("suspended", true))

        val vm = viewModel()
        assertTrue(await(vm.content) { it != AppContentState.Loading } is AppContentState.Suspended)
        vm.logoutSuspended(language)
        assertEquals(AppContentState.Entry(1), await(vm.content) { it is AppContentState.Entry })
        assertEquals(listOf(language), unregisteredBeforeLogout)
        assertFalse(runBlocking { onboarding.hasStoredSession() })
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedWhileTheAppRuns() {
        val vm = viewModel()
        await(vm.content) { it is AppContentState.Entry }
        val phone = freshPhone()
        signIn(phone)
        val before = runBlocking { sessionStore.read() }?.accessToken
        stub("POST", "/__stub/users/${userId(phone)}/expire-access-tokens")

        vm.enterMain()
        val main = await(vm.content) { it !is AppContentState.Entry } as AppContentState.Main
        assertEquals(phone, main.phoneE164)
        assertTrue(runBlocking { sessionStore.read() }?.accessToken != before)
    }

    @Test
    fun deepLinksOnTheAppsSchemeOrHostsWaitForTheShellUntilConsumed() {
        val vm = viewModel()
        vm.onIncomingDeepLink("pulsing://notifications")
        assertEquals(AppDeepLink.Notifications, vm.pendingDeepLink.value)
        vm.onIncomingDeepLink("https://elsewhere.example/profile/7")
        assertEquals(AppDeepLink.Notifications, vm.pendingDeepLink.value)
        vm.onIncomingDeepLink("https://applinks.example/profile/7")
        assertEquals(AppDeepLink.PublicProfile("7"), vm.pendingDeepLink.value)
        vm.consumeDeepLink(AppDeepLink.Notifications)
        assertEquals(AppDeepLink.PublicProfile("7"), vm.pendingDeepLink.value)
        vm.consumeDeepLink(AppDeepLink.PublicProfile("7"))
        assertNull(vm.pendingDeepLink.value)
    }

    /** Points product requests at the stand-in, as a finished bootstrap does. */
    private fun bootstrapSession() {
        // Uses the development build environment, matching the schema the view model's resolver is
        // given.
        sessions.setSession(
            com.app.pulsing.core.network.ResolvedApiSession(
                "http://localhost:3000",
                ApiEnvironmentSchema.development().buildEnvironment,
            ),
        )
    }

    /**
     * Splits the E.164 number into the +98 country code and the national part, asks for a code,
     * reads it back from the server and verifies it; each step is asserted Success, so a failed
     * sign-in stops the test there.
     */
    private fun signIn(phone: String) = runBlocking {
        val number = phone.removePrefix("+98")
        assertTrue(onboarding.requestOtp("+98", number, language) is OnboardingOutcome.Success)
        // The plus is sent as %2B because a raw plus in a query string is read as a space.
        val code = JSONObject(stub("GET", "/__stub/otp?phone=${phone.replace("+", "%2B")}")).getJSONObject("data").getString("code")
        assertTrue(onboarding.verifyOtp("+98", number, code, language) is OnboardingOutcome.Success)
    }

    /**
     * Looks the user up by phone and returns data.user.id, used to target the suspend and
     * expire-tokens endpoints.
     */
    private fun userId(phone: String): String =
        JSONObject(stub("GET", "/__stub/users?phone=${phone.replace("+", "%2B")}"))
            .getJSONObject("data").getJSONObject("user").getString("id")

    /**
     * Takes the last nine digits of nanoTime, zero-padded: 12345678901234 gives 678901234 and so
     * +989678901234, while 42 gives +989000000042, so repeated calls rarely reuse a number.
     */
    private fun freshPhone(): String = "+989" + (System.nanoTime() % 1_000_000_000L).toString().padStart(9, '0')

    /**
     * Returns data.item.id of the created record so the caller can delete it in a finally block.
     */
    private fun publish(path: String, body: JSONObject): String =
        JSONObject(stub("POST", path, body)).getJSONObject("data").getJSONObject("item").getString("id")

    /**
     * Uses a plain HttpURLConnection, outside the app's clients, so server setup never passes
     * through the session, auth or feedback code under test.
     */
    private fun stub(method: String, path: String, body: JSONObject? = null): String {
        val connection = URL("http://localhost:3000$path").openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // Kotlin's toByteArray() encodes as UTF-8.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        // Any status outside 2xx throws with method, path and code, so a failed setup step stops
        // the test instead of being parsed as data.
        check(connection.responseCode in 200..299) { "$method $path -> ${connection.responseCode}" }
        // The body is read only after the status check, so this read runs only for 2xx responses.
        return connection.inputStream.bufferedReader().use { it.readText() }
    }

    /** The view model works on the main looper; network calls finish on IO threads. */
    private fun <T> await(flow: StateFlow<T>, predicate: (T) -> Boolean): T {
        // Fifteen seconds leaves room for real HTTP round trips on IO threads.
        val deadline = System.currentTimeMillis() + 15_000L
        while (true) {
            // Idling the main looper runs whatever the view model has posted there; without it the
            // flow would not advance under Robolectric.
            shadowOf(Looper.getMainLooper()).idle()
            val value = flow.value
            if (predicate(value)) return value
            // On timeout the message carries the last value seen, which shows at which stage the
            // start stopped.
            check(System.currentTimeMillis() < deadline) { "Timed out; last value $value" }
            Thread.sleep(20)
        }
    }
}
