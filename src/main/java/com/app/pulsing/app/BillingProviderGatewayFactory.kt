/*
 * Gives a composable a billing gateway bound to the ComponentActivity that hosts it, found by
 * unwrapping the current Context. The gateway is kept across recompositions while that activity
 * stays the same.
 */
package com.app.pulsing.app

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.app.pulsing.core.billing.BillingProviderGateway

@Composable
internal fun rememberBillingProviderGateway(): BillingProviderGateway {
    // Throws IllegalArgumentException when the context chain holds no ComponentActivity.
    val activity = requireNotNull(LocalContext.current.findComponentActivity()) {
        "Subscription checkout requires a ComponentActivity host."
    }
    return remember(activity) {
        createBillingProviderGateway(activity)
    }
}

private fun Context.findComponentActivity(): ComponentActivity? {
    var current: Context = this
    // Follows baseContext links until an activity appears; reaching a context that is not a
    // ContextWrapper ends the search with null.
    while (current !is ComponentActivity) {
        if (current !is ContextWrapper) return null
        current = current.baseContext
    }
    return current
}
