/*
 * Holds one profile link; value may be null, and id defaults to null.
 */
package com.app.pulsing.feature.profile.domain.model

data class ProfileLink(
    val key: String,
    val name: String,
    val value: String?,
    val id: String? = null
)
