/*
 * Names the plans; SubscriptionAccess treats every value except Free as paid.
 */
package com.app.pulsing.core.common

enum class SubscriptionTier {
    Free,
    Featured,
    Gold,
}
