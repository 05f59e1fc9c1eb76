/*
 * The phases of publishing a pulse: idle, sending, failure or success.
 */
package com.app.pulsing.feature.pulse.presentation.create

enum class PulsePublishState { Idle, Sending, Failure, Succeeded }
