/*
 * Outcome of a bootstrap attempt: either a resolution to run with, or none.
 */
package com.app.pulsing.app

internal sealed interface AppBootstrapResult {
    data class Ready(
        val resolution: AppBootstrapResolution,
    ) : AppBootstrapResult

    data object Unavailable : AppBootstrapResult
}
