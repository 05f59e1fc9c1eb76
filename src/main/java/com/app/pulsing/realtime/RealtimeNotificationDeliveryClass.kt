/*
 * Ranks notification delivery classes by number: Interactive 0, Bulk 1, Broadcast 2.
 */
package com.app.pulsing.realtime

enum class RealtimeNotificationDeliveryClass(val priority: Int) {
    Interactive(0),
    Bulk(1),
    Broadcast(2),
}
