/*
 * Holds one boolean flag per profile field, from phone through profile image, in an immutable data
 * class with value-based equality.
 */
package com.app.pulsing.feature.profile.domain.model

data class EditableFields(
    val phone: Boolean,
    val displayName: Boolean,
    val username: Boolean,
    val gender: Boolean,
    val birthDate: Boolean,
    val bio: Boolean,
    val links: Boolean,
    val visibility: Boolean,
    val profileImage: Boolean,
)
