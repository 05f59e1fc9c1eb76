/*
 * Ends a lifecycle observer registration for a Compose DisposableEffect. When the effect leaves
 * composition, dispose removes the held observer from the owner's lifecycle.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class ChatListObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
