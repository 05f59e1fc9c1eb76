/*
 * Picks which history slice to load: the latest, or messages before or after a sequence number.
 */
package com.app.pulsing.feature.chat.domain.repository

sealed interface ChatHistoryWindow {
    data object Latest : ChatHistoryWindow

    data class Before(val sequence: Long) : ChatHistoryWindow

    data class After(val sequence: Long) : ChatHistoryWindow
}
