/*
 * Function object that returns the current wall-clock time in epoch milliseconds.
 */
package com.app.pulsing.feature.verification.presentation

private object VerificationViewModel1 : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
