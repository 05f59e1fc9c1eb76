/*
 * Invokable action that hides the verify prompt and has the view model record it as seen.
 */
package com.app.pulsing.app

internal class DismissVerifyPromptAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissVerifyPrompt()
    }
}
