/*
 * Posts push and inactivity-reminder notifications once the app is allowed to notify, each opening
 * MainActivity through a PendingIntent. Push notifications carry type, conversation and actor
 * extras that dismissForSurface later reads back to cancel the ones that match a screen. A chat
 * push with a valid conversation id gets a fixed per-conversation key, so a newer message replaces
 * the older one. A push without any key gets a clock-based id instead, so it is added alongside
 * the others.
 */
package com.app.pulsing.notifications

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.app.pulsing.MainActivity
import com.app.pulsing.R
import com.app.pulsing.core.designsystem.R as DesignSystemR

internal class SystemNotificationPublisher(
    private val context: Context,
) {
    fun publishPush(content: PushNotificationContent) {
        if (!canNotify()) return
        val identity = content.systemNotificationIdentity()
        // The same stable key always hashes to the same id, so posting again replaces that
        // notification instead of adding a new one.
        val notificationId = identity.stableKey?.hashCode() ?: nextNotificationId()

        val notification = NotificationCompat.Builder(context, "pulsing_push_v1")
            .setSmallIcon(DesignSystemR.drawable.pulsing_logo)
            .setColor(ContextCompat.getColor(context, R.color.push_notification_accent))
            .setContentTitle(content.title)
            .setContentText(content.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(content.body))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setContentIntent(openAppIntent(notificationId, content.navigation, content.type))
            .addExtras(content.notificationMetadata())
            .apply {
                // Optional badge count and conversation group.
                content.appIconBadgeTotal?.let(::setNumber)
                // Only chat identities have a group key, so other pushes stay ungrouped.
                identity.groupKey?.let(::setGroup)
            }
            .build()

        notifySafely(notificationId, notification)
    }

    fun publishReminder(reminder: InactivityReminderMilestone) {
        if (!canNotify()) return
        val copy = AppNotificationCopy(context).inactivityReminder()
        val notification = NotificationCompat.Builder(context, "pulsing_return_reminders_v1")
            .setSmallIcon(DesignSystemR.drawable.pulsing_logo)
            .setColor(ContextCompat.getColor(context, R.color.push_notification_accent))
            .setContentTitle(copy.title)
            .setContentText(copy.body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(copy.body))
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
            .setAutoCancel(true)
            .setContentIntent(openAppIntent(reminder.notificationId, navigation = null, type = null))
            .build()
        // Each milestone has a fixed id, so reposting a milestone replaces it, and
        // dismissReminders can cancel it by that id.
        notifySafely(reminder.notificationId, notification)
    }

    fun dismissAll() {
        NotificationManagerCompat.from(context).cancelAll()
    }

    fun dismissReminders() {
        val manager = NotificationManagerCompat.from(context)
        // Cancels only the milestone ids, leaving push notifications in place.
        InactivityReminderCadence.milestones.forEach { manager.cancel(it.notificationId) }
    }

    fun dismissForSurface(surface: String) {
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // If reading the active notifications throws, runCatching turns it into null and nothing
        // is cancelled.
        runCatching { manager.activeNotifications }.getOrNull()?.forEach { active ->
            val type = active.notification.extras.getString(PUSH_METADATA_TYPE)
            val conversationId = active.notification.extras.getString(PUSH_METADATA_CONVERSATION_ID)
            val actorUserId = active.notification.extras.getString(PUSH_METADATA_ACTOR_USER_ID)
            if (isPushRelevantToSurface(type, surface, conversationId, actorUserId)) {
                // Cancels by tag and id together, because a notification is identified by that
                // pair.
                manager.cancel(active.tag, active.id)
            }
        }
    }

    private fun notifySafely(notificationId: Int, notification: Notification) {
        // The check in canNotify can be passed and permission still revoked before notify runs.
        try {
            NotificationManagerCompat.from(context).notify(notificationId, notification)
        } catch (_: SecurityException) {
            // Posting can fail if the notification permission was revoked.
        }
    }

    private fun canNotify(): Boolean {
        // Before Android 13 there is no runtime notification permission, so only the app-level
        // enabled switch is checked.
        val hasPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.POST_NOTIFICATIONS,
            ) == PackageManager.PERMISSION_GRANTED
        return hasPermission && NotificationManagerCompat.from(context).areNotificationsEnabled()
    }

    private fun openAppIntent(
        requestCode: Int,
        navigation: PushNavigationIntent?,
        type: String?,
    ): PendingIntent {
        val intent = Intent(context, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity that sits on top and hands
            // it the new intent instead of stacking another copy.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // Reminders pass null navigation, so their intent just opens the app.
            navigation?.writeTo(this, type = type)
        }
        return PendingIntent.getActivity(
            context,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

    /**
     * Masking with 0x7FFFFFFF keeps only the low 31 bits of the clock, so the id is never
     * negative.
     */
    private fun nextNotificationId(): Int = (System.currentTimeMillis() and 0x7FFFFFFF).toInt()
}

private const val PUSH_METADATA_TYPE = "com.app.pulsing.push.TYPE"
private const val PUSH_METADATA_CONVERSATION_ID = "com.app.pulsing.push.CONVERSATION_ID"
private const val PUSH_METADATA_ACTOR_USER_ID = "com.app.pulsing.push.ACTOR_USER_ID"

/**
 * Picks the key used for the notification id. A chat_message with a valid conversation id uses
 * "com.app.pulsing.push.chat.<id>" for both key and group. Any other push uses notificationId,
 * then messageId, with no group. When both are null, publishPush uses a clock id.
 */
internal fun PushNotificationContent.systemNotificationIdentity(): PushSystemNotificationIdentity {
    val conversationId = validPushObjectId(navigation?.conversationId)
    // The normalized type is compared to the wire value "chat_message".
    val isChatMessage = normalizedPushKey(type) == PushType.ChatMessage.wireValue
    if (isChatMessage && conversationId != null) {
        val key = "com.app.pulsing.push.chat.$conversationId"
        return PushSystemNotificationIdentity(stableKey = key, groupKey = key)
    }
    return PushSystemNotificationIdentity(
        stableKey = notificationId ?: messageId,
        groupKey = null,
    )
}

/**
 * Writes only the values that are present, and copies the navigation ids as given, not as
 * validated by the identity logic.
 */
private fun PushNotificationContent.notificationMetadata(): Bundle = Bundle().apply {
        type?.let { putString(PUSH_METADATA_TYPE, it) }
        navigation?.conversationId?.let { putString(PUSH_METADATA_CONVERSATION_ID, it) }
        navigation?.actorUserId?.let { putString(PUSH_METADATA_ACTOR_USER_ID, it) }
    }
