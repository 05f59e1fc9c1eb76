/*
 * One link on a public profile, with a key, a display name and a value.
 */
package com.app.pulsing.feature.settings.domain.model

data class PublicProfileLink(
    val key: String,
    val name: String,
    val value: String,
)
