/*
 * Adapts the realtime notifications controller into a list callback that passes each given list of
 * managed pulse ids to updateVisibleManagedPulseIds.
 */
package com.app.pulsing.navigation

import com.app.pulsing.realtime.RealtimeNotificationsController

private class AuthenticatedSessionContentUpdateVisibleManagedPulseIds(
    private val controller: RealtimeNotificationsController,
) : (List<String>) -> Unit {
    override fun invoke(ids: List<String>) = controller.updateVisibleManagedPulseIds(ids)
}
