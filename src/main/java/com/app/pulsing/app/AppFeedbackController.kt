/*
 * Holds at most one toast message at a time. API feedback arriving through publish and local calls
 * to showSuccess or showError each replace the current message. dismiss clears it, and observers
 * read the latest value from messages.
 */
package com.app.pulsing.app

import com.app.pulsing.core.designsystem.toast.PulsingToastMessage
import com.app.pulsing.core.designsystem.toast.PulsingToastTone
import com.app.pulsing.core.network.ApiFeedback
import com.app.pulsing.core.network.ApiFeedbackSink
import com.app.pulsing.core.network.ApiFeedbackTone
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class AppFeedbackController : ApiFeedbackSink {
    private val mutableMessages = MutableStateFlow<PulsingToastMessage?>(null)
    val messages: StateFlow<PulsingToastMessage?> = mutableMessages.asStateFlow()

    override suspend fun publish(feedback: ApiFeedback) {
        // Unlike showSuccess and showError, this applies no blank-text check before replacing the
        // message.
        mutableMessages.value = feedback.toToastMessage()
    }

    fun showSuccess(message: String) {
        // A blank message is ignored, which leaves any message already showing unchanged rather
        // than clearing it.
        if (message.isNotBlank()) {
            mutableMessages.value = PulsingToastMessage(text = message, tone = PulsingToastTone.Success)
        }
    }

    fun showError(message: String) {
        if (message.isNotBlank()) {
            mutableMessages.value = PulsingToastMessage(text = message, tone = PulsingToastTone.Error)
        }
    }

    fun dismiss() {
        mutableMessages.value = null
    }

    /**
     * Maps Notice to Notice and Error to Error, keeping the feedback text as is.
     */
    private fun ApiFeedback.toToastMessage(): PulsingToastMessage = PulsingToastMessage(
        text = text,
        tone = when (tone) {
            ApiFeedbackTone.Notice -> PulsingToastTone.Notice
            ApiFeedbackTone.Error -> PulsingToastTone.Error
        },
    )
}
