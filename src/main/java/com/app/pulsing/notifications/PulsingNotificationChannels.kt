/*
 * Registers both notification channels with the system in one call: a high-importance push channel
 * with the default notification sound, and a default-importance reminder channel. Names and
 * descriptions come from AppNotificationCopy, in the given language when one is passed.
 */
package com.app.pulsing.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.RingtoneManager
import com.app.pulsing.core.common.AppLanguage

object PulsingNotificationChannels {
    const val PUSH = "pulsing_push_v1"
    const val REMINDERS = "pulsing_return_reminders_v1"

    fun createAll(context: Context, language: AppLanguage? = null) {
        val appContext = context.applicationContext
        val copy = AppNotificationCopy(appContext)
        // A null language uses the no-argument channels() call instead of passing null on.
        val labels = language?.let(copy::channels) ?: copy.channels()
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Creating channels whose IDs already exist can update their names and descriptions, but
        // the system keeps the importance and sound those channels already have.
        manager.createNotificationChannels(
            listOf(
                NotificationChannel(
                    PUSH,
                    labels.pushName,
                    NotificationManager.IMPORTANCE_HIGH
                ).apply {
                    description = labels.pushDescription
                    setShowBadge(true)
                    setSound(
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build()
                    )
                },
                NotificationChannel(
                    REMINDERS,
                    labels.reminderName,
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    description = labels.reminderDescription
                    setShowBadge(true)
                }
            )
        )
    }
}
