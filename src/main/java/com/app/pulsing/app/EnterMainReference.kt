package com.app.pulsing.app

/**
 * Zero-argument callback that forwards to enterMain on the view model.
 */
private class EnterMainReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.enterMain()
    }
}
