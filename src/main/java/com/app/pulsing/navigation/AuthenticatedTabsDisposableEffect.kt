/*
 * Adapts a plain callback into a Compose DisposableEffectResult, so every dispose call Compose
 * makes runs onDisposeEffect.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.DisposableEffectResult

private class AuthenticatedTabsDisposableEffect(
    private val onDisposeEffect: () -> Unit
) : DisposableEffectResult {
    override fun dispose() {
        onDisposeEffect()
    }
}
