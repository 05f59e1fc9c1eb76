/*
 * Fixed list of four day counts (3, 7, 14, 30), each paired with its own notification id.
 */
package com.app.pulsing.notifications

object InactivityReminderCadence {
    val milestones: List<InactivityReminderMilestone> = listOf(
        InactivityReminderMilestone(daysSinceOpen = 3, notificationId = 3_003),
        InactivityReminderMilestone(daysSinceOpen = 7, notificationId = 3_007),
        InactivityReminderMilestone(daysSinceOpen = 14, notificationId = 3_014),
        InactivityReminderMilestone(daysSinceOpen = 30, notificationId = 3_030),
    )

    /**
     * Matches only exact day counts, so 5 returns null, 7 returns the 7-day milestone, and -1
     * returns null.
     */
    fun milestoneFor(daysSinceOpen: Int): InactivityReminderMilestone? = milestones.firstOrNull {
        it.daysSinceOpen == daysSinceOpen
    }
}
