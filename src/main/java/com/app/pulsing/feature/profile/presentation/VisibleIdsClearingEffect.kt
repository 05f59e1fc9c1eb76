package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.DisposableEffectResult

private class VisibleIdsClearingEffect(
    private val onVisibleManagedPulseIdsChanged: (List<String>) -> Unit,
) : DisposableEffectResult {
    /** Reports an empty list of visible ids on disposal. */
    override fun dispose() {
        // Uses the callback captured at construction, even if a newer one replaced it.
        onVisibleManagedPulseIdsChanged(emptyList())
    }
}
