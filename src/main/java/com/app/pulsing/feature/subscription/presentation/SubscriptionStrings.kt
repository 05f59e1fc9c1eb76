/*
 * Looks up a string resource by id, with optional format arguments.
 */
package com.app.pulsing.feature.subscription.presentation

internal fun interface SubscriptionStrings {
    fun get(resource: Int, vararg formatArgs: Any): String
}
