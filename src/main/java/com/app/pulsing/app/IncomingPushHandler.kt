/*
 * Push callback that forwards each payload to the view model, which drops payloads whose recipient
 * binding is not accepted.
 */
package com.app.pulsing.app

import com.app.pulsing.notifications.PushNavigationIntent

internal class IncomingPushHandler(
    private val viewModel: PulsingAppViewModel,
) : (PushNavigationIntent) -> Unit {
    override fun invoke(payload: PushNavigationIntent) {
        viewModel.onIncomingPush(payload)
    }
}
