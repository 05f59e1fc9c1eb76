/*
 * Checks inactivity reminders under Robolectric. Each app open makes InactivityReminderScheduler
 * enqueue four tagged milestone jobs. InactivityReminderWorker, built by hand with WorkManager's
 * own executors, then decides whether to post. Its outcome depends on app visibility in
 * PushPresentationRuntime, the notification permission and the days value in its input. Visibility
 * and permission are shared state, so each run uses whatever the preceding lines last set.
 */
package com.app.pulsing.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.workDataOf
import com.app.pulsing.MainActivity
import com.app.pulsing.PulsingApplication
import java.util.UUID
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InactivityReminderTest {
    private val app = ApplicationProvider.getApplicationContext<PulsingApplication>()
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * Polls read every 50 ms until done holds or 10 s pass, then returns the last value either
     * way; callers assert on it afterwards.
     */
    private fun <T> await(read: () -> T, done: (T) -> Boolean): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            val value = read()
            if (done(value) || System.currentTimeMillis() > deadline) return value
            Thread.sleep(50)
        }
    }

    @Test
    fun eachAppOpenReschedulesTheMilestonesAndTheWorkerPostsOnlyWhileTheAppIsAway() {
        val workManager = WorkManager.getInstance(app)
        val reminders = { workManager.getWorkInfosByTag("pulsing_inactivity_reminders").get() }
        val scheduler = InactivityReminderScheduler(app)

        scheduler.onAppOpened()
        // Waits for the four milestone jobs and keeps their ids.
        val first = await(reminders) { it.size == 4 }.map { it.id }.toSet()
        // Opening again replaces each pending milestone, so its delay counts from this open.
        scheduler.onAppOpened()
        val infos = await(reminders) { infos -> infos.size == 4 && infos.none { it.id in first } }
        assertTrue(infos.none { it.id in first })
        // Only ENQUEUED jobs are compared, giving delays of 3, 7, 14 and 30 days in milliseconds.
        assertEquals(
            listOf(3L, 7L, 14L, 30L).map(TimeUnit.DAYS::toMillis),
            infos.filter { it.state == WorkInfo.State.ENQUEUED }.map { it.initialDelayMillis }.sorted(),
        )

        // The milestone's work as WorkManager hands it to the worker once its delay has passed.
        val workManagerImpl = WorkManagerImpl.getInstance(app)
        // Builds the worker directly and calls doWork synchronously; the progress and foreground
        // callbacks throw if they are ever used.
        fun run(daysSinceOpen: Int): ListenableWorker.Result = InactivityReminderWorker(
            app,
            WorkerParameters(
                UUID.randomUUID(), workDataOf(InactivityReminderWorker.DAYS_SINCE_OPEN to daysSinceOpen), emptyList(),
                WorkerParameters.RuntimeExtras(), 0, 0, workManagerImpl.configuration.executor,
                workManagerImpl.configuration.workerCoroutineContext, workManagerImpl.workTaskExecutor,
                workManagerImpl.configuration.workerFactory, { _, _, _ -> error("No progress") }, { _, _, _ -> error("No foreground") },
            ),
        ).doWork()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // While the app is visible, the run succeeds without posting, as the empty check below
        // confirms.
        PushPresentationRuntime.setAppVisible(true)
        assertEquals(ListenableWorker.Result.success(), run(7))
        PushPresentationRuntime.setAppVisible(false)
        // With the app away, a days value of 5, outside the milestones, makes the run fail.
        assertEquals(ListenableWorker.Result.failure(), run(5))
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Without the permission, the run still succeeds but posts nothing.
        assertEquals(ListenableWorker.Result.success(), run(7))
        assertTrue(notifications.allNotifications.isEmpty())

        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(ListenableWorker.Result.success(), run(7))
        // The posted reminder is looked up by its id. It must use the reminders channel and the
        // shared reminder title, and it must open MainActivity.
        val reminder = notifications.getNotification(3_007)
        assertEquals(PulsingNotificationChannels.REMINDERS, reminder.channelId)
        assertEquals(AppNotificationCopy(app).inactivityReminder().title, reminder.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(MainActivity::class.java.name, shadowOf(reminder.contentIntent).savedIntent.component?.className)
    }
}
