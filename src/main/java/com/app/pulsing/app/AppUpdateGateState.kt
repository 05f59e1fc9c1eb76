/*
 * Models the stages of an update check, where a failure may carry no message.
 */
package com.app.pulsing.app

internal sealed interface AppUpdateGateState {
    data object Idle : AppUpdateGateState
    data object Checking : AppUpdateGateState
    data object NetworkUnavailable : AppUpdateGateState
    data class Failure(val message: String?) : AppUpdateGateState
    data class Update(val prompt: AppUpdatePrompt) : AppUpdateGateState
}
