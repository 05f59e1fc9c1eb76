/*
 * Wraps a plain callback as a Compose DisposableEffect result, running it on dispose.
 */
package com.app.pulsing.navigation

import androidx.compose.runtime.DisposableEffectResult

class ActivityTreeContentOnDispose(
    private val onDisposeEffect: () -> Unit,
) : DisposableEffectResult {
    override fun dispose(): Unit = onDisposeEffect.invoke()
}
