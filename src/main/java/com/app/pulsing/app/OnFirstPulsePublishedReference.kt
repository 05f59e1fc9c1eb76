/*
 * Wraps the view model's onFirstPulsePublished as a no-argument function value.
 */
package com.app.pulsing.app

internal class OnFirstPulsePublishedReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onFirstPulsePublished()
    }
}
