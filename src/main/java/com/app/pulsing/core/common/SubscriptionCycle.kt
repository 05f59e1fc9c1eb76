/*
 * Lists billing periods; None matches the free default in SubscriptionAccess.
 */
package com.app.pulsing.core.common

enum class SubscriptionCycle {
    None,
    Monthly,
    Annual,
}
