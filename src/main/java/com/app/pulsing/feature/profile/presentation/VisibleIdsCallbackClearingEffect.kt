package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

private class VisibleIdsCallbackClearingEffect(
    private val currentVisibleIdsCallback: State<(List<String>) -> Unit>,
) : DisposableEffectResult {
    /** Reports an empty list of visible ids to the current callback on disposal. */
    override fun dispose() {
        // Reads the State at disposal, so the latest callback gets the empty list.
        currentVisibleIdsCallback.value(emptyList())
    }
}
