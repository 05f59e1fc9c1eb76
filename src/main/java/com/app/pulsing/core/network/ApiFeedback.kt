/*
 * Pairs a feedback message's text with the tone it carries.
 */
package com.app.pulsing.core.network

data class ApiFeedback(val text: String, val tone: ApiFeedbackTone)
