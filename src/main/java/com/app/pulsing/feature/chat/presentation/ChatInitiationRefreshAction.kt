/*
 * Forwards each no-argument call to ChatInitiationViewModel.refresh, as a function object.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatInitiationRefreshAction(
    private val viewModel: ChatInitiationViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
