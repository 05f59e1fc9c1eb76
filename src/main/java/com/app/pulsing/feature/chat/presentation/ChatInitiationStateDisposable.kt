/*
 * Cleanup for a Compose DisposableEffect that changes two shared Compose states when the effect
 * leaves composition. On dispose, routeActiveDelegate is set to false and
 * departureRequestedDelegate to true.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class ChatInitiationStateDisposable(
    private val routeActiveDelegate: MutableState<Boolean>,
    private val departureRequestedDelegate: MutableState<Boolean>,
) : DisposableEffectResult {
    override fun dispose() {
        routeActiveDelegate.value = false
        departureRequestedDelegate.value = true
    }
}
