/*
 * A title and body pair used for an inactivity reminder notification.
 */
package com.app.pulsing.notifications

data class InactivityReminderCopy(
    val title: String,
    val body: String,
)
