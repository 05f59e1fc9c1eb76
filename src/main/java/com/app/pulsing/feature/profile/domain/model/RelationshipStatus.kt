/*
 * Lists relationship states, each paired with a snake_case string kept in wireValue.
 */
package com.app.pulsing.feature.profile.domain.model

enum class RelationshipStatus(val wireValue: String) {
    Self("self"),
    None("none"),
    OutgoingPending("outgoing_pending"),
    IncomingPending("incoming_pending"),
    Connected("connected")
}
