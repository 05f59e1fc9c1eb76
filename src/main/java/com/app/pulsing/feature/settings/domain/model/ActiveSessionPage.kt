/*
 * A page of active sessions with an optional cursor for the next page.
 */
package com.app.pulsing.feature.settings.domain.model

data class ActiveSessionPage(
    val items: List<ActiveSession>,
    val nextCursor: String?,
)
