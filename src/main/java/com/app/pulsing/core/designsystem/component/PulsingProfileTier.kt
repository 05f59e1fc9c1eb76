/*
 * Declares three tiers; their declaration order fixes each ordinal and compareTo order.
 */
package com.app.pulsing.core.designsystem.component

enum class PulsingProfileTier { Free, Featured, Gold }
