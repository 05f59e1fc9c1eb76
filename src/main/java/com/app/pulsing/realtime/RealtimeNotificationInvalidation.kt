/*
 * Holds a validated invalidation's event id, delivery class and sync window.
 */
package com.app.pulsing.realtime

data class RealtimeNotificationInvalidation(
    val eventId: String,
    val deliveryClass: RealtimeNotificationDeliveryClass,
    val syncWindowMs: Long,
)
