/*
 * Adapts the view model's consumeDeepLink into a function value, forwarding each link unchanged.
 */
package com.app.pulsing.app

import com.app.pulsing.navigation.AppDeepLink

internal class ConsumeDeepLinkReference(
    private val viewModel: PulsingAppViewModel,
) : (AppDeepLink) -> Unit {
    override fun invoke(link: AppDeepLink) {
        viewModel.consumeDeepLink(link)
    }
}
