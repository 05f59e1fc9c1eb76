/*
 * Wraps the system clock as a () -> Long in milliseconds.
 */
package com.app.pulsing.feature.chat.presentation

private object CurrentTimeMillis : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
