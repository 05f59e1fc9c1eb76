/*
 * Exposes ChatInitiationViewModel.dismissFailedOutbound as a no-argument function object that
 * forwards each call unchanged.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatInitiationDismissFailedAction(
    private val viewModel: ChatInitiationViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissFailedOutbound()
    }
}
