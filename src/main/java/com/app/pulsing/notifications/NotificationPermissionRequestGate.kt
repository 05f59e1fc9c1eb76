/*
 * Stores two flags in private shared preferences: whether the disclosure was handled, and whether
 * the system permission prompt was requested.
 */
package com.app.pulsing.notifications

import android.content.Context

class NotificationPermissionRequestGate(context: Context) {
    private val storage = context.getSharedPreferences(STORAGE_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so a fresh install offers the disclosure until either mark
     * method runs.
     */
    fun shouldOffer(): Boolean = !storage.getBoolean(KEY_DISCLOSURE_HANDLED, false)

    fun markDisclosureHandled() {
        storage.edit().putBoolean(KEY_DISCLOSURE_HANDLED, true).apply()
    }

    /**
     * Both flags are written in one edit, so a system request also ends the disclosure offer.
     */
    fun markSystemRequested() {
        storage.edit()
            .putBoolean(KEY_DISCLOSURE_HANDLED, true)
            .putBoolean(KEY_SYSTEM_REQUESTED, true)
            .apply()
    }

    fun wasSystemRequested(): Boolean = storage.getBoolean(KEY_SYSTEM_REQUESTED, false)

    private companion object {
        const val STORAGE_NAME = "pulsing.notification_permission"
        const val KEY_DISCLOSURE_HANDLED = "disclosure_handled"
        const val KEY_SYSTEM_REQUESTED = "system_requested"
    }
}
