/*
 * Collects a boolean flow. Each true value first clears menuId, then calls dismissKeyboard. False
 * values are ignored.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.flow.FlowCollector

private class KeyboardDismissCollector(
    private val dismissKeyboard: () -> Unit,
    private val menuId: MutableState<String?>,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            menuId.value = null
            dismissKeyboard()
        }
    }
}
