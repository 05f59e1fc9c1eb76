/*
 * Opens billing redirect URLs in a Custom Tab on the given activity. Any other action, or any
 * exception while launching, yields a Failure with no detail.
 */
package com.app.pulsing.app

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.app.pulsing.core.billing.BillingNextAction
import com.app.pulsing.core.billing.BillingProviderGateway
import com.app.pulsing.core.billing.BillingProviderResult

internal fun createBillingProviderGateway(activity: ComponentActivity): BillingProviderGateway =
    object : BillingProviderGateway {
        override suspend fun launch(action: BillingNextAction): BillingProviderResult {
            // Non-redirect actions fail at once without touching the activity.
            val redirect = action as? BillingNextAction.Redirect
                ?: return BillingProviderResult.Failure(null)
            // runCatching turns any launch exception into Failure(null). RedirectOpened only means
            // the tab was launched, not that a payment finished.
            return runCatching {
                CustomTabsIntent.Builder()
                    .build()
                    .launchUrl(activity, Uri.parse(redirect.url))
                BillingProviderResult.RedirectOpened
            }.getOrElse {
                BillingProviderResult.Failure(null)
            }
        }
    }
