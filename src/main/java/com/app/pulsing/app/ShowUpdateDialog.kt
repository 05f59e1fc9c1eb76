/*
 * Reports a visible update dialog; the view model records only optional prompts with the
 * repository.
 */
package com.app.pulsing.app

internal suspend fun showUpdateDialog(
    viewModel: PulsingAppViewModel,
    prompt: AppUpdatePrompt,
) {
    viewModel.onUpdateDialogVisible(prompt)
}
