/*
 * Invokable action that asks the view model to clear the current campaign prompt.
 */
package com.app.pulsing.app

internal class DismissCampaignAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissCampaign()
    }
}
