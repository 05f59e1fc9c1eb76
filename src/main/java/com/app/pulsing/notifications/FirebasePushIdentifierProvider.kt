package com.app.pulsing.notifications

import com.app.pulsing.feature.notifications.domain.model.PushTargetType
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging

class FirebasePushIdentifierProvider(
    private val store: PushRegistrationStateStore,
) : PushIdentifierProvider {
    // Prefers the Firebase installation id, then the FCM token, then the last stored token.
    override suspend fun preferredIdentifier(): PushIdentifier? {
        // Any failure in the token request or the id lookup, or an id outside the length range, gives
        // null and falls back to the FCM token.
        val installationId = runCatching {
            val messaging = FirebaseMessaging.getInstance()
            messaging.token.await()
            FirebaseInstallations.getInstance().id.await()
        }.getOrNull()
            ?.normalize()
        if (installationId != null) {
            return PushIdentifier(
                type = PushTargetType.FirebaseInstallationId,
                value = installationId,
            )
        }

        val token = runCatching {
            FirebaseMessaging.getInstance().token.await()
        }.getOrNull()
            ?.normalize()
            ?: store.readLatestToken()
        // Null only when both the live token and the stored token are unavailable.
        return token?.let {
            PushIdentifier(
                type = PushTargetType.FcmRegistrationToken,
                value = it,
            )
        }
    }

    /**
     * Trims, then accepts only 20 to 4096 characters; a blank or 10-character value becomes null.
     */
    private fun String.normalize(): String? = trim().takeIf { it.length in 20..4096 }
}
