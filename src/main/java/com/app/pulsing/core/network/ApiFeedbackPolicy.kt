/*
 * Per-request setting: publish feedback automatically, or suppress it entirely.
 */
package com.app.pulsing.core.network

enum class ApiFeedbackPolicy { Automatic, Suppress }
