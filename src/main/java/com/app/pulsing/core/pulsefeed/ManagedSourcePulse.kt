/*
 * Holds one pulse with its managed-source settings: the wrapped PulseFeedPulse, a contract
 * version, an assignment revision, the list of carried feature keys, and a Features object with
 * one nullable field per feature. Enums pair each constant with a wireValue string, and every
 * sealed-interface variant reports a fixed mode string, so a serializer can write the value or
 * discriminator without a type switch. This class does not check that featureKeys matches which
 * Features fields are non-null. It holds no logic beyond data-class equality, copy and toString.
 */
package com.app.pulsing.core.pulsefeed

data class ManagedSourcePulse(
    val pulse: PulseFeedPulse,
    /** Version of the feature contract used by the managed source payload. */
    val featureContractVersion: String,
    val featureAssignmentRevision: Int,
    /** Features carried by this managed source. */
    val featureKeys: List<FeatureKey>,
    /** The owner's managed source fields; fields absent from this object are null. */
    val features: Features,
) {
    /** PulseFeed feature identifiers with their wire value and payload key. */
    enum class FeatureKey(
        val wireValue: String,
        val payloadKey: String,
    ) {
        /**
         * wireValue and payloadKey are identical for every key except CompanionSkill
         * ("companion_skill" against "companionSkill"), so callers must choose the right one
         * rather than assume they match.
         */
        Audience("audience", "audience"),
        CompanionSkill("companion_skill", "companionSkill"),
        Timing("timing", "timing"),
        Location("location", "location"),
        Profession("profession", "profession"),
        Interests("interests", "interests"),
    }

    /** Managed source payload. Absent feature fields are null. */
    data class Features(
        val audience: Audience?,
        val companionSkill: CompanionSkill?,
        val timing: Timing?,
        val location: Location?,
        val profession: Profession?,
        val interests: Interests?,
    )

    /**
     * None of the three parts is nullable, so a present audience always has a gender, an age shape
     * and a participation value.
     */
    data class Audience(
        val gender: AudienceGender,
        val age: AudienceAge,
        val participation: Participation,
    )

    /** Audience gender values. */
    enum class AudienceGender(val wireValue: String) {
        /**
         * AnyGender writes "any_gender", which differs from the age mode "any".
         */
        Man("man"),
        Woman("woman"),
        Couple("couple"),
        AnyGender("any_gender"),
    }

    /** Audience participation values. */
    enum class Participation(val wireValue: String) {
        Solo("solo"),
        Group("group"),
    }

    /** Audience age: any age, a specific value, or a range. */
    sealed interface AudienceAge {
        /**
         * Each variant hard-codes its mode, so Any, Specific and Range report "any", "specific"
         * and "range" respectively.
         */
        val mode: String

        data object Any : AudienceAge {
            override val mode = "any"
        }

        data class Specific(val value: Int) : AudienceAge {
            override val mode = "specific"
        }

        /**
         * Bounds are plain ints with no ordering check, so Range(30, 20) constructs without error.
         */
        data class Range(val from: Int, val to: Int) : AudienceAge {
            override val mode = "range"
        }
    }

    /** Source companion skill. */
    data class CompanionSkill(
        val level: SkillLevel,
    )

    /** Skill-level vocabulary. */
    enum class SkillLevel(
        val wireValue: String,
    ) {
        /**
         * Shared by CompanionSkill and Profession, so adding a constant changes both vocabularies.
         */
        Learning("learning"),
        Independent("independent"),
        Professional("professional"),
    }

    /** Source timing. */
    sealed interface Timing {
        val mode: String

        data object Now : Timing {
            override val mode = "now"
        }

        data object Anytime : Timing {
            override val mode = "anytime"
        }

        /**
         * Dates and zone stay unparsed strings; time is nullable here, while Weekly requires it.
         */
        data class Range(
            val startsOn: String,
            val endsOn: String,
            val timeZone: String,
            val time: String?,
        ) : Timing {
            override val mode = "range"
        }

        /**
         * weekdays is taken as given, with no check for duplicates, order or valid day names.
         */
        data class Weekly(
            val weekdays: List<String>,
            val time: String,
            val timeZone: String,
            val expiration: WeeklyExpiration,
        ) : Timing {
            override val mode = "weekly"
        }

        data class Exact(
            val startsAt: String,
        ) : Timing {
            override val mode = "exact"
        }
    }

    /** Expiration for weekly timing. */
    sealed interface WeeklyExpiration {
        /**
         * Forever and UntilDate report "forever" and "until_date".
         */
        val mode: String

        data object Forever : WeeklyExpiration {
            override val mode = "forever"
        }

        data class UntilDate(
            val untilDate: String,
        ) : WeeklyExpiration {
            override val mode = "until_date"
        }
    }

    /** Source location. */
    sealed interface Location {
        val mode: String

        data object Anywhere : Location {
            override val mode = "anywhere"
        }

        /**
         * Ids are stored beside their snapshots, and nothing here checks that province.id equals
         * provinceId or city.id equals cityId.
         */
        data class City(
            val provinceId: String,
            val cityId: String,
            val catalogVersion: String,
            val province: LocationSnapshot,
            val city: LocationSnapshot,
        ) : Location {
            override val mode = "city"
        }

        /**
         * radiusMeters is an Int with no lower bound, so zero or negative radii are accepted.
         */
        data class Area(
            val center: GeoPoint,
            val radiusMeters: Int,
        ) : Location {
            override val mode = "area"
        }

        /**
         * GeoPoint takes longitude before latitude, so positional construction must pass them in
         * that order.
         */
        data class Point(
            val point: GeoPoint,
            val label: String?,
        ) : Location {
            override val mode = "point"
        }
    }

    /** Location catalog entry snapshot. */
    data class LocationSnapshot(
        val id: String,
        val name: String,
        val center: GeoPoint?,
    )

    /** Geographic coordinate. */
    data class GeoPoint(
        val longitude: Double,
        val latitude: Double,
    )

    /** Work-experience vocabulary for the profession. */
    enum class Experience(
        val wireValue: String,
    ) {
        /**
         * Constants are declared from the shortest to the longest band, so ordinal order follows
         * experience: LessThanOne is 0 and MoreThanTen is 4.
         */
        LessThanOne("lt_1"),
        OneToThree("years_1_3"),
        ThreeToSix("years_3_6"),
        SixToTen("years_6_10"),
        MoreThanTen("gt_10"),
    }

    /**
     * catalogRevision and professionId appear both here and inside professionSnapshot; the two
     * copies are never compared.
     */
    data class Profession(
        val catalogRevision: Int,
        val professionId: String,
        val level: SkillLevel,
        val experience: Experience,
        val professionSnapshot: ProfessionSnapshot,
    )

    /** Catalog-versioned profession definition. */
    data class ProfessionSnapshot(
        val catalogVersion: String,
        val catalogRevision: Int,
        val professionId: String,
        val title: String,
        val description: String,
        val icon: ProfessionIcon,
    )

    /** Profession icon URL plus rendering mode. */
    data class ProfessionIcon(
        val url: String,
        val renderingMode: String,
    )

    /** One versioned interest-catalog selection. */
    data class Interests(
        val catalogVersion: String,
        val catalogRevision: Int,
        val items: List<InterestItem>,
    )

    /** Category and option titles for one interest selection. */
    data class InterestItem(
        val categoryId: String,
        val optionId: String,
        val categorySnapshot: InterestTitleSnapshot,
        val optionSnapshot: InterestTitleSnapshot,
    )

    /** Title snapshot shared by interest catalog entries. */
    data class InterestTitleSnapshot(
        val title: String,
    )
}
