/*
 * Each time the app is opened, enqueues one delayed WorkManager job per cadence milestone. Each
 * job runs InactivityReminderWorker and passes the milestone's day count as input data, which the
 * worker uses to look the milestone up again. All jobs also carry one shared tag.
 */
package com.app.pulsing.notifications

import android.content.Context
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

class InactivityReminderScheduler(
    private val context: Context,
    private val workManager: WorkManager = WorkManager.getInstance(context),
) {
    fun onAppOpened() {
        InactivityReminderCadence.milestones.forEach(::schedule)
    }

    private fun schedule(milestone: InactivityReminderMilestone) {
        val request = OneTimeWorkRequest.Builder(InactivityReminderWorker::class.java)
            .setInitialDelay(milestone.daysSinceOpen.toLong(), TimeUnit.DAYS)
            .setInputData(Data.Builder().putInt(InactivityReminderWorker.DAYS_SINCE_OPEN, milestone.daysSinceOpen).build())
            .addTag(WORK_TAG)
            .build()
        // REPLACE under a per-day unique name restarts each countdown, so reopening on day 2 moves
        // the 3-day reminder to day 5 instead of adding a second job.
        workManager.enqueueUniqueWork(
            uniqueWorkName(milestone.daysSinceOpen),
            ExistingWorkPolicy.REPLACE,
            request,
        )
    }

    /**
     * The name depends only on the day count, so each milestone has exactly one work slot.
     */
    private fun uniqueWorkName(daysSinceOpen: Int): String =
        "pulsing_inactivity_reminder_$daysSinceOpen"

    private companion object {
        const val WORK_TAG = "pulsing_inactivity_reminders"
    }
}
