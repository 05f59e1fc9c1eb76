/*
 * Adapts the feedback controller's showError into a function value taking the message.
 */
package com.app.pulsing.app

internal class ShowErrorReference(
    private val feedbackController: AppFeedbackController,
) : (String) -> Unit {
    override fun invoke(message: String) {
        feedbackController.showError(message)
    }
}
