/*
 * Holds a profile's editable values in one record, alongside which fields may be edited, the
 * identity lock, and separate change quotas for username and bio.
 */
package com.app.pulsing.feature.profile.domain.model

data class ProfileEditor(
    val phoneE164: String?,
    val displayName: String,
    val username: String,
    val imageUrl: String?,
    val gender: String,
    val birthDate: String?,
    val bio: String,
    val visibility: ProfileVisibility,
    val connectionsCanSeePrivatePulses: Boolean,
    val defaultLinks: List<ProfileLink>,
    val customLinks: List<ProfileLink>,
    val editable: EditableFields,
    val identityLock: IdentityLock,
    val usernameQuota: ChangeQuota,
    val bioQuota: ChangeQuota,
)
