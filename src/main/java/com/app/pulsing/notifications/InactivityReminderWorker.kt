/*
 * Runs once a scheduled delay ends, maps its day-count input back to a milestone and posts that
 * reminder only if the app is not visible.
 */
package com.app.pulsing.notifications

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

class InactivityReminderWorker(
    appContext: Context,
    params: WorkerParameters,
) : Worker(appContext, params) {
    override fun doWork(): Result {
        // A missing or unknown day count falls back to -1, which matches no milestone, so the work
        // fails without posting anything.
        val milestone = InactivityReminderCadence.milestoneFor(
            inputData.getInt(DAYS_SINCE_OPEN, -1),
        ) ?: return Result.failure()
        // Reminders are only shown while the app is in the background.
        if (!PushPresentationRuntime.snapshot().appVisible) {
            PulsingNotificationChannels.createAll(applicationContext)
            SystemNotificationPublisher(applicationContext).publishReminder(milestone)
        }
        // Success is returned even when the app was visible and nothing was posted, so that
        // reminder is dropped rather than retried.
        return Result.success()
    }

    companion object {
        const val DAYS_SINCE_OPEN = "days_since_open"
    }
}
