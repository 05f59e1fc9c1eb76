/*
 * Wraps the view model's onMainTabVisible as a no-argument function value.
 */
package com.app.pulsing.app

internal class OnMainTabVisibleReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.onMainTabVisible()
    }
}
