/*
 * Pairs a list of auth history events with a next-page cursor that may be null.
 */
package com.app.pulsing.feature.settings.domain.model

data class AuthHistoryPage(
    val items: List<AuthHistoryEvent>,
    val nextCursor: String?
)
