/*
 * UI-facing bootstrap states that add Loading to the result type; Unavailable also carries whether
 * its dialog is shown and dismissible, both true by default.
 */
package com.app.pulsing.app

internal sealed interface AppBootstrapState {
    data object Loading : AppBootstrapState

    data class Ready(
        val resolution: AppBootstrapResolution,
    ) : AppBootstrapState

    data class Unavailable(
        val dialogVisible: Boolean = true,
        val dismissAllowed: Boolean = true,
    ) : AppBootstrapState
}
