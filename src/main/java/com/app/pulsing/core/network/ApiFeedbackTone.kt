/*
 * Marks feedback as either a plain notice or an error.
 */
package com.app.pulsing.core.network

enum class ApiFeedbackTone { Notice, Error }
