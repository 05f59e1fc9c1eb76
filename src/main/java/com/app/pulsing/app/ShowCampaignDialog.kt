/*
 * Reports a visible campaign dialog so the repository can record that campaign's id.
 */
package com.app.pulsing.app

internal suspend fun showCampaignDialog(
    viewModel: PulsingAppViewModel,
    prompt: MobileCampaignPrompt,
) {
    viewModel.onCampaignDialogVisible(prompt)
}
