/*
 * Runs sign-in, session restore, token refresh and suspension against the StandIn server through
 * repositories built by StandIn.container. Codes are read back from StandIn, and its stub
 * endpoints expire tokens or suspend the user so the next request's handling can be checked. Two
 * containers made with the same label share a stored session, which models a restart. The last
 * test builds a second bootstrap resolver whose hosts all point at a closed port.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.AuthFailureEvent
import com.app.pulsing.core.network.UrlConnectionApiClient
import com.app.pulsing.feature.entry.data.remote.RemoteHealthApi
import com.app.pulsing.feature.entry.data.remote.RemoteIpRangeMembershipApi
import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind
import com.app.pulsing.feature.onboarding.domain.OnboardingOutcome
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.testing.StandIn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

/** Sign-in, session restore, refresh and their failures through the repositories DefaultAppContainer builds. */
@RunWith(RobolectricTestRunner::class)
class DefaultAppContainerTest {
    /**
     * Persian is passed to every repository call and expected as the language the bootstrap
     * resolves.
     */
    private val language = AppLanguage.Persian

    @Test
    fun aWrongCodeIsRefusedAndTheSentCodeSignsIn() = runBlocking {
        val container = StandIn.container()
        StandIn.bootstrap(container)
        val phone = StandIn.newMobileNumber()
        val repository = container.onboardingRepository
        assertTrue(repository.requestOtp("+98", phone, language) is OnboardingOutcome.Success)
        val code = StandIn.latestOtp(phone)
        // Changes only the last digit: a code ending in 0 gets 1, any other ends in 0, so "123450"
        // becomes "123451" and the wrong code never equals the sent one.
        val wrong = code.dropLast(1) + if (code.last() == '0') '1' else '0'
        assertTrue(repository.verifyOtp("+98", phone, wrong, language) is OnboardingOutcome.Failure)
        // A refused code must not leave a stored session behind.
        assertFalse(repository.hasStoredSession())
        assertTrue(repository.verifyOtp("+98", phone, code, language) is OnboardingOutcome.Success)
        assertEquals("+98$phone", (repository.getMe(language) as OnboardingOutcome.Success).value.phoneE164)
    }

    @Test
    fun aNewContainerOnTheSamePhoneRestoresTheSessionWithGetMe() = runBlocking {
        // The container label selects the stored session: a second container labelled "phone" sees
        // the first one's session, while "other phone" sees none.
        val user = StandIn.signIn(StandIn.container("phone"))
        val restarted = StandIn.container("phone")
        assertTrue(restarted.onboardingRepository.hasStoredSession())
        StandIn.bootstrap(restarted)
        assertEquals(user.id, (restarted.onboardingRepository.getMe(language) as OnboardingOutcome.Success).value.id)
        assertFalse(StandIn.container("other phone").onboardingRepository.hasStoredSession())
    }

    @Test
    fun anExpiredAccessTokenIsRefreshedForProductRequests() = runBlocking {
        val container = StandIn.container()
        val user = StandIn.signIn(container)
        // Once StandIn invalidates the access tokens, a successful sessions() call shows the
        // client refreshed and retried instead of surfacing an auth failure.
        StandIn.stub("POST", "/__stub/users/${user.id}/expire-access-tokens")
        assertTrue(container.accountSecurityRepository.sessions(language) is SettingsResult.Success)
    }

    @Test
    fun aSuspendedAccountIsSignedOutOnItsNextRequest() = runBlocking {
        val container = StandIn.container()
        val user = StandIn.signIn(container)
        StandIn.stub("POST", "/__stub/users/${user.id}/suspend", org.json.JSONObject().put("suspended", true))
        // UNDISPATCHED starts collecting at once, so the event emitted during getMe is not missed.
        val event = async(start = CoroutineStart.UNDISPATCHED) { container.authEventController.events.first() }
        val result = container.onboardingRepository.getMe(language)
        assertEquals(OnboardingFailureKind.Suspended, (result as OnboardingOutcome.Failure).kind)
        // The ten-second cap stops a missing event from hanging the test.
        assertTrue(withTimeout(10_000) { event.await() } is AuthFailureEvent.AccountSuspended)
        assertFalse(container.onboardingRepository.hasStoredSession())
    }

    @Test
    fun bootstrapIsUnavailableWhileItsHostsAreDownAndReadyOnTheStandIn() = runBlocking {
        val container = StandIn.container()
        // Binds a free port and closes it at once, so the URL points at a port with nothing
        // listening.
        val closed = ServerSocket(0).use { "http://localhost:${it.localPort}" }
        val down = container.apiEnvironmentSchema.copy(
            languageProbeBaseUrls = listOf(closed),
            englishBaseUrl = closed,
            persianPrimaryBaseUrl = closed,
            persianFallbackBaseUrl = closed,
        )
        // Only the schema's hosts differ from the container's resolver, so the Unavailable result
        // comes from the closed hosts alone.
        val resolver = PulsingBootstrapResolver(
            preferencesRepository = container.preferencesRepository,
            schema = down,
            probeFactory = { RemoteIpRangeMembershipApi(UrlConnectionApiClient(baseUrl = it)) },
            healthFactory = { RemoteHealthApi(UrlConnectionApiClient(baseUrl = it)) },
            forcedLanguage = container.distributionPolicy.forcedLanguage,
        )
        assertEquals(AppBootstrapResult.Unavailable, resolver.resolve())
        val ready = container.bootstrapResolver.resolve() as AppBootstrapResult.Ready
        // The container's own resolver reaches StandIn on localhost:3000 and settles on Persian.
        assertEquals("http://localhost:3000", ready.resolution.baseUrl)
        assertEquals(language, ready.resolution.language)
    }
}
