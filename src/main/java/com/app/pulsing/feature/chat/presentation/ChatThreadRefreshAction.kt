/*
 * Forwards each no-argument call to ChatThreadViewModel.refresh, as a function object.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadRefreshAction(
    private val viewModel: ChatThreadViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
