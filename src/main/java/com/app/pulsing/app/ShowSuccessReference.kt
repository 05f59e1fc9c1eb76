/*
 * Adapts the feedback controller's showSuccess into a function value taking the message.
 */
package com.app.pulsing.app

internal class ShowSuccessReference(
    private val feedbackController: AppFeedbackController,
) : (String) -> Unit {
    override fun invoke(message: String) {
        feedbackController.showSuccess(message)
    }
}
