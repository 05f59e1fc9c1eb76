/*
 * Declares the controls for realtime notifications on top of chat realtime: entering the
 * authenticated main screen, foreground and background changes, stopping on terminal auth,
 * mutation and push invalidation signals, visible managed pulse ids, and a reload generation
 * counter.
 */
package com.app.pulsing.realtime

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController
import kotlinx.coroutines.flow.StateFlow

interface RealtimeNotificationsController : ChatRealtimeController {
    val managedPulseReloadGeneration: StateFlow<Long>
    fun updateVisibleManagedPulseIds(ids: List<String>)
    fun authenticatedMainEntered(accountScope: Int, language: AppLanguage)
    fun foreground(language: AppLanguage)
    fun background()
    fun stopForTerminalAuth()
    fun localMutationCompleted()
    fun externalPushInvalidated()
}
