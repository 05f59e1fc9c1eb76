/*
 * A Compose disposable result that, when disposed, sets the realtime controller's focused
 * conversation to null.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.DisposableEffectResult

import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController

internal class ChatRealtimeFocusDisposable(
    private val realtime: ChatRealtimeController,
) : DisposableEffectResult {
    override fun dispose() {
        realtime.focusConversation(null)
    }
}
