/*
 * Adapts the realtime notifications controller into a no-argument callback that reports a
 * completed local mutation to it.
 */
package com.app.pulsing.navigation

import com.app.pulsing.realtime.RealtimeNotificationsController

internal class AuthenticatedSessionContentLocalMutationCompleted(
    private val controller: RealtimeNotificationsController,
) : () -> Unit {
    override fun invoke() = controller.localMutationCompleted()
}
