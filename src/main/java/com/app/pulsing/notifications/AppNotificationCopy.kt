/*
 * Builds localized text for the push and reminder notification channels and for the inactivity
 * reminder, reading string resources through a context localized to a chosen language. The
 * language comes from the current value of a preferences repository, which is built anew on each
 * call with the build's forced language.
 */
package com.app.pulsing.notifications

import android.content.Context
import com.app.pulsing.R
import com.app.pulsing.app.AndroidAppPreferencesRepository
import com.app.pulsing.app.AppDistributionPolicy
import com.app.pulsing.app.localizedFor
import com.app.pulsing.core.common.AppLanguage

class AppNotificationCopy(
    private val context: Context,
) {
    private fun language(): AppLanguage =
        AndroidAppPreferencesRepository(
            context = context,
            forcedLanguage = AppDistributionPolicy.fromBuildConfig().forcedLanguage,
        ).preferences.value.language

    /**
     * The default argument is evaluated at each call, so channel text follows the current
     * preference unless a language is passed explicitly.
     */
    fun channels(targetLanguage: AppLanguage = language()): NotificationChannelCopy {
        val localizedContext = context.localizedFor(targetLanguage)
        return NotificationChannelCopy(
            pushName = localizedContext.getString(R.string.push_notification_channel_name),
            pushDescription = localizedContext.getString(R.string.push_notification_channel_description),
            reminderName = localizedContext.getString(R.string.reminder_notification_channel_name),
            reminderDescription = localizedContext.getString(R.string.reminder_notification_channel_description),
        )
    }

    /**
     * Always uses the stored language; unlike channels, it has no parameter to override it.
     */
    fun inactivityReminder(): InactivityReminderCopy {
        val localizedContext = context.localizedFor(language())
        return InactivityReminderCopy(
            title = localizedContext.getString(R.string.inactivity_reminder_title),
            body = localizedContext.getString(R.string.inactivity_reminder_body),
        )
    }
}
