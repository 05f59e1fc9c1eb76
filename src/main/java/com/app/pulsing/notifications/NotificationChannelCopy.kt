/*
 * Display text naming and describing two channels: one for pushes and one for reminders.
 */
package com.app.pulsing.notifications

data class NotificationChannelCopy(
    val pushName: String,
    val pushDescription: String,
    val reminderName: String,
    val reminderDescription: String,
)
