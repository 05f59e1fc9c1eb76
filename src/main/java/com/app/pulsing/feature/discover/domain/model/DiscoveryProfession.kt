/*
 * Holds a required profession title plus optional level and experience strings, compared by value.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryProfession(
    val title: String,
    val level: String?,
    val experience: String?
)
