/*
 * Compose disposable result that, on dispose, removes the lifecycle observer from the owner's
 * lifecycle. Only when enabled is true does it also call background on the realtime notifications
 * controller. Removing an observer that was never added has no effect.
 */
package com.app.pulsing.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

import com.app.pulsing.realtime.RealtimeNotificationsController

internal class RealtimeNotificationsDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
    private val enabled: Boolean,
    private val controller: RealtimeNotificationsController,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
        if (enabled) {
            controller.background()
        }
    }
}
