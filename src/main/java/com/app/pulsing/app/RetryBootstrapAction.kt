/*
 * Invokable action that retries bootstrap; the view model ignores it unless bootstrap is
 * Unavailable.
 */
package com.app.pulsing.app

internal class RetryBootstrapAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retryBootstrap()
    }
}
