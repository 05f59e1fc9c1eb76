/*
 * Signs a new number in through the StandIn container, revokes that session on the server, then
 * sends one settings request and checks that the app reports the session as expired and forgets
 * it.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.AuthFailureEvent
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.testing.StandIn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A session revoked on the server ends on the app's next product request. */
@RunWith(RobolectricTestRunner::class)
class RevokedSessionTest {
    @Test
    fun aRevokedSessionIsSignedOutOnItsNextRequest() = runBlocking {
        val container = StandIn.container()
        val phone = StandIn.newMobileNumber()
        StandIn.signIn(container, phone)
        // The query rebuilds the +98 form with %2B, since the number here is the national part;
        // the first session listed for the user is the one revoked.
        val sessionId = StandIn.stub("GET", "/__stub/users?phone=%2B98$phone")
            .getJSONObject("data").getJSONArray("sessions").getJSONObject(0).getString("id")
        StandIn.stub("POST", "/__stub/sessions/$sessionId/revoke")
        // UNDISPATCHED starts collecting at once, so the listener is already waiting on the flow
        // before the request below can publish the event.
        val event = async(start = CoroutineStart.UNDISPATCHED) { container.authEventController.events.first() }
        val result = container.accountSecurityRepository.sessions(AppLanguage.Persian)
        assertFalse(result is SettingsResult.Success)
        // A ten-second timeout turns a missing event into a failure instead of a hang.
        assertTrue(withTimeout(10_000) { event.await() } is AuthFailureEvent.SessionExpired)
        assertFalse(container.onboardingRepository.hasStoredSession())
    }
}
