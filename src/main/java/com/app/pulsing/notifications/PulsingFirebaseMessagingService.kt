/*
 * Receives Firebase messages and converts each one into push content. A message that fails to
 * convert is dropped. The rest run inside a block passed to runIfRecipientBindingCurrent, keyed on
 * the push's recipient binding. Inside it, a deduplication claim comes before the app visibility
 * check. A visible app gets the in-app foreground path, filtered by the presentation policy, and a
 * hidden app gets a system notification. Token changes are forwarded to the container's push
 * registration.
 */
package com.app.pulsing.notifications

import com.app.pulsing.PulsingApplication
import com.app.pulsing.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class PulsingFirebaseMessagingService : FirebaseMessagingService() {
    private val policy = PushNotificationPresentationPolicy(PulsingForegroundPushRules)
    /**
     * applicationContext is not available while the service's fields are being initialized, so the
     * deduplicator is created on first use.
     */
    private val presentationDeduplicator by lazy {
        AndroidPushPresentationDeduplicator(applicationContext)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val container = (application as PulsingApplication).container
        val defaultChannelName = getString(R.string.app_name)
        // The app name serves as the default channel name.
        val pushContent = message.toPushNotificationContent(defaultChannelName) ?: return
        container.pushRegistration.runIfRecipientBindingCurrent(
            value = pushContent.recipientBinding,
        ) { accountScope ->
            if (!presentationDeduplicator.claim(pushContent, accountScope)) return@runIfRecipientBindingCurrent
            val presentation = PushPresentationRuntime.snapshot()
            // A single snapshot supplies both the visibility and the current surface, so the
            // policy decision is made against one consistent state.
            if (presentation.appVisible) {
                container.onForegroundPushReceived()
                PushPresentationRuntime.receiveForeground(
                    content = pushContent,
                    shouldPresent = policy.shouldDisplay(
                        appVisible = true,
                        surface = presentation.surface,
                        notificationType = pushContent.type,
                        conversationId = pushContent.navigation?.conversationId,
                        actorUserId = pushContent.navigation?.actorUserId,
                    ),
                )
            } else {
                // When the app is not visible, the policy is not consulted and every claimed push
                // is published.
                SystemNotificationPublisher(this).publishPush(pushContent)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        (application as PulsingApplication).container.pushRegistration.identifierRotated(token)
    }

    // firebase-messaging 24.1.0 has no installation-id callback (only onNewToken), so nothing calls
    // this; the installation id is read on each registration pass by FirebasePushIdentifierProvider.
    fun onRegistered(installationId: String) {
        (application as PulsingApplication).container.pushRegistration.installationIdRotated(installationId)
    }
}
