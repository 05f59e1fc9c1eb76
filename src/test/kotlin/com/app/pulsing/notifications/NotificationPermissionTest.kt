package com.app.pulsing.notifications

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.PulsingApplication
import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {
    @Test
    fun disabledNotificationsCountAsDeniedOnlyOnceTheSystemPromptWasShown() {
        val app = ApplicationProvider.getApplicationContext<PulsingApplication>()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val gate = NotificationPermissionRequestGate(app)
        val status = AndroidPushPermissionStatusProvider(app, gate)

        manager.setNotificationsEnabled(false)
        assertTrue(gate.shouldOffer())
        gate.markDisclosureHandled()
        assertFalse(gate.shouldOffer())
        assertEquals(PushPermissionStatus.Unknown, status.current())
        gate.markSystemRequested()
        assertEquals(PushPermissionStatus.Denied, status.current())
        manager.setNotificationsEnabled(true)
        assertEquals(PushPermissionStatus.Authorized, status.current())
    }
}
