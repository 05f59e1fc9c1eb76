/*
 * Pairs a number of days since the app was opened with a notification id.
 */
package com.app.pulsing.notifications

data class InactivityReminderMilestone(
    val daysSinceOpen: Int,
    val notificationId: Int,
)
