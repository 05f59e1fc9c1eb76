/*
 * Turns pulse-feed domain models into the presentation objects that the design-system feed cards
 * render. Pulse content is mapped into a ProfilePulseDisplaySource and formatted by its
 * present(language). The pulse's own title, and for feed pulses its tags, then replace the
 * formatted ones. Owners become PulsingFeedOwnerPresentation with layered name fallbacks, and
 * match scores are rounded into percent strings. groupPulseDates buckets any items by local day
 * under today, yesterday or dated labels. Right-to-left languages change separators, the percent
 * sign and the date layout.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfilePulseDisplaySource
import com.app.pulsing.core.common.canonicalBirthDateForLanguage
import com.app.pulsing.core.common.present
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingFeedOwnerPresentation
import com.app.pulsing.core.designsystem.component.PulsingFeedVerificationTone
import com.app.pulsing.core.designsystem.component.PulsingFriendPulsePresentation
import com.app.pulsing.core.designsystem.component.PulsingMatchedPulsePresentation
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone
import com.app.pulsing.core.pulsefeed.FriendPulse
import com.app.pulsing.core.pulsefeed.ManagedSourcePulse
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedPulse
import com.app.pulsing.core.pulsefeed.PulseLocation
import com.app.pulsing.core.pulsefeed.PulseOwnerProjection
import com.app.pulsing.core.pulsefeed.PulseOwnerVisibility
import com.app.pulsing.core.pulsefeed.PulsePublicationTier
import com.app.pulsing.core.pulsefeed.PulseTiming
import com.app.pulsing.core.pulsefeed.PulseVerificationBadge

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Audience, participation, skill, profession and interests are always left empty for feed pulses,
 * so only category path, timing and location reach the shared formatter. Each timing field is
 * filled only when timing is the matching subtype. The formatted title is replaced by the pulse
 * title, and tags are cut to the first two display tags, so [a, b, c] becomes [a, b].
 */
fun PulseFeedPulse.toProfilePresentation(language: AppLanguage): ProfilePulseDisplay =
    ProfilePulseDisplaySource(
        categoryPath = category.path.map { it.title },
        audienceGender = null,
        audienceAgeMode = null,
        audienceAgeValue = null,
        audienceAgeFrom = null,
        audienceAgeTo = null,
        participation = null,
        companionSkill = null,
        timingMode = timing?.mode,
        startsAt = (timing as? PulseTiming.Exact)?.startsAt,
        startsOn = (timing as? PulseTiming.Range)?.startsOn,
        endsOn = (timing as? PulseTiming.Range)?.endsOn,
        timingTime = when (val value = timing) {
            is PulseTiming.Range -> value.time
            is PulseTiming.Weekly -> value.time
            else -> null
        },
        weekdays = (timing as? PulseTiming.Weekly)?.weekdays.orEmpty(),
        locationMode = location?.mode,
        locationName = location.displayName(language),
        locationRadiusMeters = (location as? PulseLocation.Area)?.radiusMeters,
        professionTitle = null,
        interests = emptyList(),
    ).present(language).copy(title = title, tags = displayTags.take(2))

fun ManagedSourcePulse.toProfilePresentation(language: AppLanguage): ProfilePulseDisplay {
    // Only features listed in featureKeys are shown.
    val keys = featureKeys.toSet()
    // Each feature becomes null when its key is missing, and every field derived from it is then
    // null too. Age comes from audience, so leaving out Audience also hides the age values even
    // though age has no key of its own.
    val audience = features.audience.takeIf { ManagedSourcePulse.FeatureKey.Audience in keys }
    val age = audience?.age
    val skill = features.companionSkill.takeIf { ManagedSourcePulse.FeatureKey.CompanionSkill in keys }
    val timing = features.timing.takeIf { ManagedSourcePulse.FeatureKey.Timing in keys }
    val location = features.location.takeIf { ManagedSourcePulse.FeatureKey.Location in keys }
    val profession = features.profession.takeIf { ManagedSourcePulse.FeatureKey.Profession in keys }
    val interests = features.interests.takeIf { ManagedSourcePulse.FeatureKey.Interests in keys }
    // City and province names are passed as separate fields here rather than joined. Only the
    // title is overridden afterwards, so the formatter's tags are kept.
    return ProfilePulseDisplaySource(
            categoryPath = emptyList(),
            audienceGender = audience?.gender?.wireValue,
            audienceAgeMode = age?.mode,
            audienceAgeValue = (age as? ManagedSourcePulse.AudienceAge.Specific)?.value,
            audienceAgeFrom = (age as? ManagedSourcePulse.AudienceAge.Range)?.from,
            audienceAgeTo = (age as? ManagedSourcePulse.AudienceAge.Range)?.to,
            participation = audience?.participation?.wireValue,
            companionSkill = skill?.level?.wireValue,
            timingMode = timing?.mode,
            startsAt = (timing as? ManagedSourcePulse.Timing.Exact)?.startsAt,
            startsOn = (timing as? ManagedSourcePulse.Timing.Range)?.startsOn,
            endsOn = (timing as? ManagedSourcePulse.Timing.Range)?.endsOn,
            timingTime = timing.displayTime(),
            weekdays = (timing as? ManagedSourcePulse.Timing.Weekly)?.weekdays.orEmpty(),
            locationMode = location?.mode,
            locationName = (location as? ManagedSourcePulse.Location.Point)?.label,
            locationRadiusMeters = (location as? ManagedSourcePulse.Location.Area)?.radiusMeters,
            professionTitle = profession?.professionSnapshot?.title,
            interests = interests?.items.orEmpty().map { it.optionSnapshot.title },
            locationCityName = (location as? ManagedSourcePulse.Location.City)?.city?.name,
            locationProvinceName = (location as? ManagedSourcePulse.Location.City)?.province?.name,
        ).present(language).copy(title = pulse.title)
}

/**
 * Only Range and Weekly timings carry a time of day. Exact timing and missing timing both give
 * null.
 */
private fun ManagedSourcePulse.Timing?.displayTime(): String? = when (this) {
    is ManagedSourcePulse.Timing.Range -> time
    is ManagedSourcePulse.Timing.Weekly -> time
    else -> null
}

/**
 * The label follows aiContributed, choosing aiMatch when it is true and goalMatch otherwise. The
 * score is rounded, so 87.5 is shown as "88%".
 */
fun MatchedPulse.toPresentation(language: AppLanguage, copy: PulseFeedCopy): PulsingMatchedPulsePresentation =
    PulsingMatchedPulsePresentation(
        pulse = pulse.toProfilePresentation(language),
        owner = owner.toPresentation(copy),
        score = formatMatchPercentage(matchPercentage, language),
        scoreLabel = if (aiContributed) copy.aiMatch else copy.goalMatch,
        aiContributed = aiContributed,
        isImmediate = pulse.isImmediate,
        immediateContentDescription = copy.immediate,
        chatLabel = copy.startChat,
    )

/**
 * Unlike the owner presentation, ownerLabel can be null when the owner has neither a usable
 * display name nor a username.
 */
fun FriendPulse.toPresentation(language: AppLanguage, copy: PulseFeedCopy): PulsingFriendPulsePresentation =
    PulsingFriendPulsePresentation(
        pulse = pulse.toProfilePresentation(language),
        owner = owner.toPresentation(copy),
        ownerLabel = owner.friendPulseOwnerLabel(),
        vibe = owner.vibe,
        vibeTitle = copy.vibeTitle,
        vibeAccessibilityLabel = copy.vibeAccessibility,
    )

/**
 * A Full owner's display name wins once trimmed and non-empty, so "  Sam " gives "Sam". Otherwise
 * the formatted username is trimmed, and a null or blank result gives null. PrivatePreview owners
 * never use a display name.
 */
fun PulseOwnerProjection.friendPulseOwnerLabel(): String? {
    (this as? PulseOwnerProjection.Full)?.displayName?.trim()?.takeIf(String::isNotEmpty)?.let { return it }
    return username?.let(::profileUsernameDisplayValue)?.trim()?.takeIf(String::isNotEmpty)
}

/**
 * The when is exhaustive over the tiers, so adding a tier forces a new mapping here.
 */
fun PulseFeedPulse.subscriptionTone(): PulsingSubscriptionTone = when (publicationTier) {
    PulsePublicationTier.Free -> PulsingSubscriptionTone.Default
    PulsePublicationTier.Featured -> PulsingSubscriptionTone.Featured
    PulsePublicationTier.Gold -> PulsingSubscriptionTone.Gold
}

/**
 * Each timestamp must be an ISO-8601 instant, or Instant.parse throws and the whole grouping
 * fails. The day is taken in zoneId, so an instant near midnight can land on different days in
 * different zones. groupBy keeps each section's items in input order, and the sections are sorted
 * newest day first. zoneId and today can be passed in, which fixes the reference day.
 */
fun <T> groupPulseDates(
    items: List<T>,
    timestamp: (T) -> String,
    language: AppLanguage,
    todayLabel: String,
    yesterdayLabel: String,
    zoneId: ZoneId = ZoneId.systemDefault(),
    today: LocalDate = LocalDate.now(zoneId),
): List<PulseDateSection<T>> = items
    .groupBy { Instant.parse(timestamp(it)).atZone(zoneId).toLocalDate() }
    .map { (date, sectionItems) ->
        PulseDateSection(
            date = date,
            label = when (date) {
                // Only exact matches for today and the day before get the fixed labels. Any other
                // day, including future days, gets a formatted date label.
                today -> todayLabel
                today.minusDays(1) -> yesterdayLabel
                else -> date.localizedLabel(language)
            },
            items = sectionItems,
        )
    }
    .sortedByDescending(PulseDateSection<T>::date)

/**
 * A PrivatePreview owner always shows the private-profile text. Otherwise a non-null Full display
 * name is used as is, then the formatted username if it is not blank, then the public-profile
 * text. privatePreview comes from the subtype, while privateProfile and visibilityLabel come from
 * visibility, so the two can differ.
 */
private fun PulseOwnerProjection.toPresentation(copy: PulseFeedCopy): PulsingFeedOwnerPresentation =
    PulsingFeedOwnerPresentation(
        displayName = when (this) {
            is PulseOwnerProjection.PrivatePreview -> copy.privateProfile
            else -> (this as? PulseOwnerProjection.Full)?.displayName
                ?: profileUsernameDisplayValue(username).takeIf(String::isNotBlank)
                ?: copy.publicProfile
        },
        username = username,
        imageUrl = (this as? PulseOwnerProjection.Full)?.imageUrl,
        privatePreview = this is PulseOwnerProjection.PrivatePreview,
        privateProfile = visibility == PulseOwnerVisibility.Private,
        visibilityLabel = if (visibility == PulseOwnerVisibility.Private) copy.privateProfile else copy.publicProfile,
        verificationTone = when (verification.badge) {
            // Each badge maps to the tone of the same name.
            PulseVerificationBadge.None -> PulsingFeedVerificationTone.None
            PulseVerificationBadge.Blue -> PulsingFeedVerificationTone.Blue
            PulseVerificationBadge.Gold -> PulsingFeedVerificationTone.Gold
        },
    )

/**
 * Anywhere and Area locations give no name. A City location joins its non-blank parts, using an
 * Arabic comma in right-to-left languages. A city with a blank province shows only the city name,
 * and a City with both parts blank gives null.
 */
private fun PulseLocation?.displayName(language: AppLanguage): String? = when (this) {
    null, PulseLocation.Anywhere -> null
    is PulseLocation.Point -> label
    is PulseLocation.City -> listOfNotNull(cityName, provinceName)
        .filter(String::isNotBlank)
        .takeIf(List<String>::isNotEmpty)
        ?.joinToString(if (language.isRightToLeft) "، " else ", ")
    is PulseLocation.Area -> null
}

/**
 * BigDecimal.valueOf works from the Double's decimal string, so 72.5 rounds half-up to "73" with
 * no fraction digits. Right-to-left languages get the Arabic percent sign, while the digits stay
 * ASCII.
 */
private fun formatMatchPercentage(value: Double, language: AppLanguage): String {
    val number = BigDecimal.valueOf(value).setScale(0, RoundingMode.HALF_UP).toPlainString()
    return number + if (language.isRightToLeft) "٪" else "%"
}

/**
 * In left-to-right languages the label is a US-English abbreviated month, the day and a four-digit
 * year. In right-to-left languages the ISO date string is converted by
 * canonicalBirthDateForLanguage. If that conversion gives null, the plain ISO string is returned.
 * Otherwise the result is a zero-padded year/month/day with ASCII digits.
 */
private fun LocalDate.localizedLabel(language: AppLanguage): String {
    if (!language.isRightToLeft) return format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US))
    val persian = canonicalBirthDateForLanguage(toString(), language) ?: return toString()
    return "%04d/%02d/%02d".format(Locale.US, persian.year, persian.month, persian.day)
}
