/*
 * Returns a lambda that calls networkChanged when invoked, not when built.
 */
package com.app.pulsing.realtime

internal fun NotificationRealtimeCoordinator.networkChangedAction() = {
    networkChanged()
}
