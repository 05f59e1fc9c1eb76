/*
 * Adapts the view model's consumePush into a function value, forwarding each intent unchanged.
 */
package com.app.pulsing.app

import com.app.pulsing.notifications.PushNavigationIntent

internal class ConsumePushReference(
    private val viewModel: PulsingAppViewModel,
) : (PushNavigationIntent) -> Unit {
    override fun invoke(intent: PushNavigationIntent) {
        viewModel.consumePush(intent)
    }
}
