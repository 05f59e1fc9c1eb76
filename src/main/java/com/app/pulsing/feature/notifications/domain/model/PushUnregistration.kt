/*
 * Reports an unregistration outcome: whether anything was removed, and when.
 */
package com.app.pulsing.feature.notifications.domain.model

import java.time.Instant

data class PushUnregistration(
    val removed: Boolean,
    val unregisteredAt: Instant,
)
