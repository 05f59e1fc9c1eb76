/*
 * Checks that AndroidAuthSessionStore persists a session and a claimed refresh attempt across new
 * instances built on the same application context. The first claim for a session wins, and later
 * claims return the stored id. replaceAfterRefresh swaps in the successor only when given that
 * winning id, after which the successor has no pending attempt.
 */
package com.app.pulsing.app

import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.core.network.AuthSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AndroidAuthSessionStoreTest {
    /**
     * A new store on each call models a restart: only what the store persists carries over between
     * instances.
     */
    private fun newStore() = AndroidAuthSessionStore(ApplicationProvider.getApplicationContext())

    private val session = AuthSession("access", "refresh", "Bearer", 10L, 20L, "session-1")
    private val successor = session.copy(accessToken = "access-2", refreshToken = "refresh-2")

    @Test
    fun sessionAndClaimedRefreshAttemptSurviveANewInstance() = runBlocking {
        newStore().write(session)
        assertEquals("attempt-1", newStore().claimRefreshAttempt(session, "attempt-1"))

        // After a restart the same refresh reuses its attempt id, so the Idempotency-Key repeats.
        val restarted = newStore()
        assertEquals(session, restarted.read())
        assertTrue(restarted.hasPendingRefreshAttempt(session))
        assertEquals("attempt-1", restarted.claimRefreshAttempt(session, "attempt-2"))

        // A wrong attempt id refuses the swap and leaves the original session stored, which is why
        // the next line can still succeed.
        assertFalse(restarted.replaceAfterRefresh(session, "attempt-2", successor))
        assertTrue(restarted.replaceAfterRefresh(session, "attempt-1", successor))
        assertEquals(successor, newStore().read())
        assertFalse(newStore().hasPendingRefreshAttempt(successor))
    }
}
