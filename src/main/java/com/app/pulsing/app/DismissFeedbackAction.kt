/*
 * Invokable action that forwards a feedback dismissal to the app feedback controller.
 */
package com.app.pulsing.app

internal class DismissFeedbackAction(
    private val controller: AppFeedbackController,
) : () -> Unit {
    override fun invoke() {
        controller.dismiss()
    }
}
