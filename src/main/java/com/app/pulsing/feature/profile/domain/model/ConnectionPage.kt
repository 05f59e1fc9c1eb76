/*
 * Pairs a list of connection rows with a string cursor that may be null.
 */
package com.app.pulsing.feature.profile.domain.model

data class ConnectionPage(
    val items: List<ConnectionItem>,
    val nextCursor: String?,
)
