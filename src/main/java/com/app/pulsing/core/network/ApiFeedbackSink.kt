/*
 * Suspending receiver that feedback is published to; usable as a lambda.
 */
package com.app.pulsing.core.network

fun interface ApiFeedbackSink {
    suspend fun publish(feedback: ApiFeedback)
}
