/*
 * Keeps the notification badge state in a StateFlow. fetchSnapshot returns a snapshot wrapped in a
 * result, and applySnapshot takes a snapshot as input, so fetching and storing are separate calls.
 * The remaining methods take no result and adjust the held state directly.
 */
package com.app.pulsing.feature.notifications.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeSnapshot
import com.app.pulsing.feature.notifications.domain.model.NotificationBadgeState
import com.app.pulsing.feature.notifications.domain.model.NotificationRealtimeTransport
import kotlinx.coroutines.flow.StateFlow

interface NotificationBadgeRepository {
    val state: StateFlow<NotificationBadgeState>

    suspend fun fetchSnapshot(
        language: AppLanguage,
        managedPulseIds: List<String>,
    ): NotificationBadgeResult<NotificationBadgeSnapshot>

    fun applySnapshot(snapshot: NotificationBadgeSnapshot)
    fun markStale()
    fun updateTransport(transport: NotificationRealtimeTransport)
    fun clearSessionState()
}
