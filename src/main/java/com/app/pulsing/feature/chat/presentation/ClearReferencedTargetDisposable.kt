/*
 * Effect cleanup that, on disposal, calls whichever clear callback the State holds at that moment,
 * not the one captured at creation.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

private class ClearReferencedTargetDisposable(
    private val conversationId: String?,
    private val currentClear: State<() -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        // A null conversation id means there is nothing to clear, so disposal does nothing.
        if (conversationId != null) {
            currentClear.value()
        }
    }
}
