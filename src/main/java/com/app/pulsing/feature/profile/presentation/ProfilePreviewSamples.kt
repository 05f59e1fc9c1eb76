/*
 * Holds fixed sample profile-domain objects for previews, several built from one another. The base
 * profile feeds the owner summary, editor bio, connection and full-access samples, so editing it
 * changes all of them. The connected relationship and the connection item both use the id
 * "connection-1", so they point at the same connection.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.feature.profile.domain.model.ChangeQuota
import com.app.pulsing.feature.profile.domain.model.ConnectionItem
import com.app.pulsing.feature.profile.domain.model.EditableFields
import com.app.pulsing.feature.profile.domain.model.IdentityLock
import com.app.pulsing.feature.profile.domain.model.OwnerProfileSummary
import com.app.pulsing.feature.profile.domain.model.ProfileAccess
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileIdentity
import com.app.pulsing.feature.profile.domain.model.ProfileLink
import com.app.pulsing.feature.profile.domain.model.ProfilePulse
import com.app.pulsing.feature.profile.domain.model.ProfileTier
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipActions
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import com.app.pulsing.feature.profile.domain.model.VerificationBadge
import java.time.Instant

object ProfilePreviewSamples {
    /**
     * This is a connected relationship that carries a connection id. Only the last of its four
     * action flags is true.
     */
    val relationship = Relationship(
        RelationshipStatus.Connected,
        null,
        "connection-1",
        RelationshipActions(false, false, false, true)
    )

    /**
     * This relationship has status None and no connection id. Only its first action flag is true,
     * which gives previews the opposite case from the connected relationship.
     */
    val requestableRelationship = Relationship(
        RelationshipStatus.None,
        null,
        null,
        RelationshipActions(true, false, false, false)
    )

    /**
     * The vibe's expiry is Instant.now() plus 86,400 seconds, which is 24 hours. It is computed
     * when the object is first initialized, so it is a day after first access, not a fixed
     * instant.
     */
    val profile = ProfileIdentity(
        "user-1",
        "سارا احمدی",
        "sara.talk",
        null,
        ProfileVisibility.Public,
        "برای ساختن ارتباط‌های واقعی، هدف‌ها و علایق مشترک را دنبال می‌کنم.",
        listOf(ProfileLink("instagram", "Instagram", "@sara.talk")),
        VerificationBadge.Blue,
        ProfileTier.Gold,
        18,
        2,
        ProfileVibe(
            "دنبال یک گفت‌وگوی واقعی‌ام",
            Instant.now().plusSeconds(86_400)
        )
    )

    /**
     * Pairs the base profile with the connected relationship.
     */
    val owner = OwnerProfileSummary(profile, relationship)

    /**
     * The bio is read from the base profile, so the editor and the profile show the same text.
     * Among the editable flags, displayName, birthDate and gender are false and all the others are
     * true, which lets previews show both locked and editable fields.
     */
    val editor = ProfileEditor(
        maskedPhone = "+989121234567",
        displayName = "سارا احمدی",
        pulseCode = "sara.talk",
        avatarUrl = null,
        gender = "female",
        birthDate = "1994-05-12",
        bio = profile.bio.orEmpty(),
        visibility = ProfileVisibility.Public,
        isActive = true,
        links = listOf(ProfileLink("instagram", "Instagram", "@sara.talk")),
        portfolioLinks = listOf(ProfileLink("custom", "Portfolio", "@sara.design")),
        editable = EditableFields(
            displayName = false,
            pulseCode = true,
            avatar = true,
            birthDate = false,
            gender = false,
            bio = true,
            activity = true,
            visibility = true,
            links = true
        ),
        identityLock = IdentityLock(true, "level_two", null),
        pulseCodeQuota = ChangeQuota(2, 0, 2, "2027-01-01T00:00:00Z"),
        identityQuota = ChangeQuota(10, 0, 10, "2027-01-01T00:00:00Z")
    )

    /**
     * Shares the base profile and the relationship's connection id.
     */
    val connection = ConnectionItem(
        id = "connection-1",
        connectedAt = "2026-08-15",
        profile = profile
    )

    /**
     * The single sample pulse is weekly at 20:00 on four weekdays, with an age range from 25 to 35
     * and a city location, so previews exercise the range and weekly display paths.
     */
    val access = ProfileAccess.Full(
        profile,
        relationship,
        listOf(
            ProfilePulse(
                id = "pulse-1",
                categoryPath = listOf("تفریح", "کافه و غذا", "کشف یک کافه‌ی باحال"),
                audienceGender = "any_gender",
                audienceAgeMode = "range",
                audienceAgeValue = null,
                audienceAgeFrom = 25,
                audienceAgeTo = 35,
                participation = "solo",
                companionSkill = null,
                timingMode = "weekly",
                startsAt = null,
                startsOn = null,
                endsOn = null,
                timingTime = "20:00",
                weekdays = listOf("saturday", "sunday", "monday", "wednesday"),
                locationMode = "city",
                locationName = "مرکز شهر",
                locationRadiusMeters = null,
                professionTitle = null,
                interests = listOf("کافه‌گردی")
            )
        ),
        null,
        null
    )

    /**
     * Copies the full-access sample and changes only two things: it clears the profile's
     * contributionVibe and uses the requestable relationship. The pulse list and the trailing
     * fields stay the same.
     */
    val accessWithoutVibe = access.copy(
        profile = profile.copy(contributionVibe = null),
        relationship = requestableRelationship
    )
}
