/*
 * Persistent record of the latest push token and of the last successful registration's
 * fingerprint, time, permission status and target type. It also keeps a recipient binding looked
 * up by account scope.
 */
package com.app.pulsing.notifications

import com.app.pulsing.feature.notifications.domain.model.PushPermissionStatus
import com.app.pulsing.feature.notifications.domain.model.PushTargetType

interface PushRegistrationStateStore {
    fun currentRecipientBinding(accountScope: String): String?

    fun lastSuccessfulFingerprint(): String?

    fun lastSuccessfulAtEpochMs(): Long?

    fun lastPermissionStatus(): PushPermissionStatus?

    fun lastSuccessfulTargetType(): PushTargetType?

    fun readLatestToken(): String?

    fun writeLatestToken(value: String)

    /**
     * Saves one successful registration together with the account scope and recipient binding it
     * was made for.
     */
    fun recordSuccess(
        identifier: PushIdentifier,
        permissionStatus: PushPermissionStatus,
        atEpochMs: Long,
        accountScope: String,
        recipientBinding: String
    )

    fun clearRegistrationMetadata()

    fun clearRecipientBinding()
}
