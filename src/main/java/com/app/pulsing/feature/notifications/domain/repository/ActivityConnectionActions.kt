/*
 * Bundles the accept and reject handlers so callers receive both together.
 */
package com.app.pulsing.feature.notifications.domain.repository

data class ActivityConnectionActions(
    val accept: AcceptConnectionRequest,
    val reject: RejectConnectionRequest,
)
