package com.app.pulsing.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.app.pulsing.MainActivity
import com.app.pulsing.PulsingApplication
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.testing.FakeAndroidKeyStore
import com.app.pulsing.testing.StandIn
import com.google.firebase.messaging.RemoteMessage
import java.security.MessageDigest
import java.util.Base64
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PulsingFirebaseMessagingServiceTest {
    private val app = ApplicationProvider.getApplicationContext<PulsingApplication>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() {
        FakeAndroidKeyStore.install()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun push(binding: String, id: String, type: String = "connection_request", destination: String = "activity") =
        RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m-$id").setData(
            mapOf(
                "v" to "2", "pushContractVersion" to "2", "recipientBinding" to binding, "notificationId" to id,
                "type" to type, "destination" to destination, "requestId" to "r-$id",
                "notificationTitle" to "Title $id", "notificationBody" to "Body $id", "appIconBadgeTotal" to "5",
            ),
        ).build()

    @Test
    fun aRefreshedTokenRegistersAndPushesForItsBindingBecomeNotificationsOrBanners() = runBlocking {
        val container = app.container
        val mobile = StandIn.newMobileNumber()
        StandIn.signIn(container, mobile)
        container.pushRegistration.authenticatedMainEntered(1, AppLanguage.English)
        val service = Robolectric.buildService(PulsingFirebaseMessagingService::class.java).create().get()

        val token = "fcm-token-$mobile-0123456789"
        service.onNewToken(token)
        // The stand-in binds the registration to the session and the registered token, as the push server does.
        val sessionId = StandIn.stub("GET", "/__stub/users?phone=%2B98$mobile").getJSONObject("data")
            .getJSONArray("sessions").let { it.getJSONObject(it.length() - 1).getString("id") }
        val binding = Base64.getUrlEncoder().withoutPadding()
            .encodeToString(MessageDigest.getInstance("SHA-256").digest("$sessionId|$token".toByteArray()))
        withTimeout(10_000) { while (!container.pushRegistration.acceptsRecipientBinding(binding)) delay(50) }

        // In the background a push for this device's binding becomes a system notification opening its destination.
        PushPresentationRuntime.setAppVisible(false)
        service.onMessageReceived(push("x".repeat(43), "n-other"))
        service.onMessageReceived(push(binding, "n-1"))
        val posted = notifications.allNotifications.single()
        assertEquals("Title n-1", posted.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(5, posted.number)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component?.className)
        val navigation = tap.toPushNavigationIntent()!!
        assertEquals(PushDestination.Activity to "r-n-1", navigation.destination to navigation.requestId)

        // A second delivery of the same push is not shown again.
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        service.onMessageReceived(push(binding, "n-1"))
        assertTrue(notifications.allNotifications.isEmpty())

        // While the app is visible the push becomes the in-app banner and refreshes the activity inbox.
        PushPresentationRuntime.setAppVisible(true)
        service.onMessageReceived(push(binding, "n-2", type = "match_first", destination = "matched_pulses"))
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals("Title n-2", PushPresentationRuntime.presentation.value?.title)
        withTimeout(10_000) { while (container.activityRepository.feed.value == null) delay(50) }
        PushPresentationRuntime.setAppVisible(false)
    }
}
