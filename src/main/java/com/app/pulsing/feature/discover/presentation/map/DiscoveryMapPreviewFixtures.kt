/*
 * Supplies fixed sample discovery-map data for previews: a destination, a cluster, one public and
 * one private pulse, and a city aggregate built from those two pulses. The pulses are lazy because
 * they read owner fixtures declared further down the object. Each pulse card comes from card(),
 * which gives every pulse the same title path, timing and city location and varies only by owner
 * and publication tier. The city aggregate reads both pulses, so its first access forces them too.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.feature.discover.domain.model.DiscoveryAudience
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudienceAge
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryType
import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapLocationPrecision
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerVerification
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryPublicFeatures
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulse
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.DiscoveryRegion
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryTitlePathItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationBadge
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination

object DiscoveryMapPreviewFixtures {
    val destination = DiscoveryMapDestination(
        scope = DiscoveryMapScope.GoalPath("preview-goal"),
        rootTitle = "ورزش",
        goalPathTitle = "دویدن و استقامت",
    )

    /**
     * The centre point falls inside its bounds: longitude 51.34 lies between 51.25 and 51.44, and
     * latitude 35.72 lies between 35.63 and 35.81. With countIsLowerBound true, the 100 is a
     * minimum rather than an exact total.
     */
    val cluster = DiscoveryMapItem.Cluster(
        id = "preview-cluster",
        coordinate = DiscoveryCoordinate(51.3400, 35.7200),
        count = 100,
        countIsLowerBound = true,
        bounds = DiscoveryMapBounds(west = 51.2500, south = 35.6300, east = 51.4400, north = 35.8100),
        canExpand = true,
        expansionZoom = 13.0,
        clientAction = DiscoveryClientAction.FitBoundsAndReload,
    )

    /**
     * This must stay lazy. Object properties initialize in declaration order, so an eager
     * initializer here would read publicOwner before that later property has been assigned.
     */
    val publicPulse: DiscoveryMapItem.Pulse by lazy {
        DiscoveryMapItem.Pulse(
            id = "preview-public-pulse",
            coordinate = DiscoveryCoordinate(51.3890, 35.6892),
            displayCoordinateAdjusted = false,
            locationPrecision = DiscoveryMapLocationPrecision.Exact,
            accuracyRadiusMeters = null,
            card = card(publicOwner, DiscoveryTier.Featured),
        )
    }

    /**
     * This is the approximate counterpart to publicPulse, with an adjusted display coordinate and
     * a 600 m accuracy radius where the public one has none. It is lazy for the same reason,
     * because it reads privateOwner.
     */
    val privatePulse: DiscoveryMapItem.Pulse by lazy {
        DiscoveryMapItem.Pulse(
            id = "preview-private-pulse",
            coordinate = DiscoveryCoordinate(51.4300, 35.6700),
            displayCoordinateAdjusted = true,
            locationPrecision = DiscoveryMapLocationPrecision.Approximate,
            accuracyRadiusMeters = 600.0,
            card = card(privateOwner, DiscoveryTier.Gold),
        )
    }

    val cityAggregate: DiscoveryMapVisualItem.CityAggregate by lazy {
        // Both copies are switched to CityCenter precision. The private one is also moved onto the
        // public pulse's coordinate, so the two sit on one city point, while the originals keep
        // their own values.
        val pulses = listOf(
            publicPulse.copy(locationPrecision = DiscoveryMapLocationPrecision.CityCenter),
            privatePulse.copy(
                coordinate = publicPulse.coordinate,
                locationPrecision = DiscoveryMapLocationPrecision.CityCenter,
            ),
        )
        // The coordinate is taken from the first pulse, and exactCount is the list size, which is
        // 2 here.
        DiscoveryMapVisualItem.CityAggregate(
            id = "city-aggregate:tehran-city",
            coordinate = pulses.first().coordinate,
            cityId = "tehran-city",
            cityName = "تهران",
            pulses = pulses,
            exactCount = pulses.size,
        )
    }

    private val verification = DiscoveryOwnerVerification(
        level = DiscoveryVerificationLevel.LevelTwo,
        badge = DiscoveryVerificationBadge.Gold,
    )

    /**
     * The positional null is the third constructor argument. Its parameter name is not shown here.
     */
    private val publicOwner = DiscoveryOwner.Public(
        id = "preview-public-owner",
        username = "sara.goal",
        null,
        verification = verification,
        subscriptionTier = DiscoveryTier.Featured,
        displayName = "سارا",
        gender = DiscoveryOwnerGender.Female,
    )

    /**
     * This owner reuses the shared verification but downgrades it to LevelOne with a Blue badge.
     * That gives previews two owners whose verification differs.
     */
    private val privateOwner = DiscoveryOwner.Private(
        id = "preview-private-owner",
        username = "private.runner",
        null,
        verification = verification.copy(level = DiscoveryVerificationLevel.LevelOne, badge = DiscoveryVerificationBadge.Blue),
        subscriptionTier = DiscoveryTier.Gold,
    )

    /**
     * The pulse id is derived from the owner, for example "pulse-preview-private-owner". The
     * publication tier is passed separately from the owner's subscription tier, although both
     * callers pass matching tiers (Featured and Gold).
     */
    private fun card(owner: DiscoveryOwner, publicationTier: DiscoveryTier): DiscoveryPulseCard {
        return DiscoveryPulseCard(
            pulse = DiscoveryPulse(
                id = "pulse-${owner.id}",
                titlePath = listOf(
                    DiscoveryTitlePathItem("sport", "ورزش"),
                    DiscoveryTitlePathItem("running", "دویدن و استقامت"),
                    DiscoveryTitlePathItem("morning", "دویدن صبحگاهی"),
                ),
                categoryType = DiscoveryCategoryType.Normal,
                publishedAt = "2026-08-25T08:00:00Z",
                isImmediate = false,
                timing = DiscoveryTiming.Exact("2026-08-27T05:30:00Z"),
                location = DiscoveryLocation.City(
                    province = DiscoveryRegion("tehran", "تهران"),
                    city = DiscoveryRegion("tehran-city", "تهران"),
                    centerAccuracy = "city_center",
                ),
                publicationTier = publicationTier,
                publicFeatures = DiscoveryPublicFeatures(
                    audience = DiscoveryAudience(
                        gender = DiscoveryCompanionGender.AnyGender,
                        age = DiscoveryAudienceAge.Range(24, 36),
                        participation = DiscoveryParticipation.Group,
                    ),
                    "independent",
                    null,
                    emptyList(),
                ),
            ),
            owner = owner,
        )
    }
}
