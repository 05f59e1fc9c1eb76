/*
 * Lists five kinds of thread date, declared in order from Today to CalendarDate.
 */
package com.app.pulsing.feature.chat.presentation

internal enum class ChatThreadDateKind {
    Today,
    Yesterday,
    RecentDays,
    OneWeekAgo,
    CalendarDate,
}
