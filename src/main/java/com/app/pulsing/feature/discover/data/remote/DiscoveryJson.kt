/*
 * Turns Discovery JSON payloads, read with org.json, into the feature's domain models, with one
 * public parse function per response: trends, goals, goal detail, goal-path detail, a pulse page
 * and a map. Each public parser builds its model in a single constructor call. It hands nested
 * objects to private JSONObject extension converters, which rest on the small strict readers at
 * the end of the file. Parsing fails fast and never degrades: a missing required key, a blank
 * required string, an unmatched wire value, a negative count or a broken cross-field rule throws,
 * and no partial model is returned. The functions keep no state between calls, so they can be
 * called in any order.
 */
package com.app.pulsing.feature.discover.data.remote

import com.app.pulsing.core.common.ProfileVibe
import com.app.pulsing.feature.discover.domain.model.DiscoveryAccess
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudience
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudienceAge
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategory
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryIcon
import com.app.pulsing.feature.discover.domain.model.DiscoveryCategoryType
import com.app.pulsing.feature.discover.domain.model.DiscoveryClientAction
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathActions
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathDetail
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathHierarchy
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalPathRow
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoalsHierarchy
import com.app.pulsing.feature.discover.domain.model.DiscoveryIconRenderingMode
import com.app.pulsing.feature.discover.domain.model.DiscoveryInterest
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryMap
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapClustering
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapCoverage
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapLocationPrecision
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapPrivacy
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapRefresh
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewport
import com.app.pulsing.feature.discover.domain.model.DiscoveryMostPopularGoalPath
import com.app.pulsing.feature.discover.domain.model.DiscoveryMostPopularSubgoal
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwner
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryOwnerVerification
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryPopularToday
import com.app.pulsing.feature.discover.domain.model.DiscoveryPopularityPolicy
import com.app.pulsing.feature.discover.domain.model.DiscoveryProfession
import com.app.pulsing.feature.discover.domain.model.DiscoveryPublicFeatures
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulse
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulsePage
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseSummary
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseWeekday
import com.app.pulsing.feature.discover.domain.model.DiscoveryRecommendation
import com.app.pulsing.feature.discover.domain.model.DiscoveryRegion
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootGoal
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootGoalActions
import com.app.pulsing.feature.discover.domain.model.DiscoveryRootHierarchy
import com.app.pulsing.feature.discover.domain.model.DiscoverySegment
import com.app.pulsing.feature.discover.domain.model.DiscoverySegmentId
import com.app.pulsing.feature.discover.domain.model.DiscoverySubgoal
import com.app.pulsing.feature.discover.domain.model.DiscoveryTier
import com.app.pulsing.feature.discover.domain.model.DiscoveryTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryTitlePathItem
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrend
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationBadge
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationLevel
import com.app.pulsing.feature.discover.domain.model.DiscoveryVerificationStatus
import com.app.pulsing.feature.discover.domain.model.DiscoveryVisibility
import com.app.pulsing.feature.discover.domain.model.DiscoveryWeeklyExpiration

import java.time.Instant
import java.time.LocalDate

import org.json.JSONArray
import org.json.JSONObject

/**
 * Builds the trends model from the response's top-level keys. Segments, recommendations and both
 * popularity lists are mapped element by element, so they keep the payload's array order.
 */
fun parseDiscoveryTrends(data: JSONObject): DiscoveryTrends {
    // Each segment id must match exactly one DiscoverySegmentId wire value, or enumValue throws,
    // and each endpoint must be non-blank.
    val trends = DiscoveryTrends(
        segments = data.objects("segments").map { item ->
            DiscoverySegment(
                id = item.enumValue(
                    "id",
                    DiscoverySegmentId.entries,
                    DiscoverySegmentId::wireValue,
                ),
                endpoint = item.requiredString("endpoint"),
            )
        },
        access = data.getJSONObject("access").toAccess(),
        recommendations = data.objects("recommendations").map { it.toRecommendation() },
        popularOverall = data.objects("popularOverall").map { it.toTrend() },
        popularToday = data.getJSONObject("popularToday").let { today ->
            DiscoveryPopularToday(
                dayTimeZone = today.requiredString("dayTimeZone"),
                startsAt = today.requiredTimestamp("startsAt"),
                endsAt = today.requiredTimestamp("endsAt"),
                items = today.objects("items").map { it.toTrend() },
            )
        },
        popularityPolicy = data.getJSONObject("popularityPolicy").let { policy ->
            DiscoveryPopularityPolicy(
                unit = policy.requiredString("unit"),
                requestedAt = policy.requiredTimestamp("requestedAt"),
                tieBreakers = policy.strings("tieBreakers"),
                aggregation = policy.requiredString("aggregation"),
                maximumStalenessSeconds = policy.nonNegativeInt("maximumStalenessSeconds"),
            )
        },
    )
    return trends
}

/**
 * Builds the goals list. Every item must declare interaction "open_goal_detail", so a single item
 * with any other interaction aborts the whole parse rather than being skipped.
 */
fun parseDiscoveryGoals(data: JSONObject): DiscoveryGoals {
    val goals = DiscoveryGoals(
        access = data.getJSONObject("access").toAccess(),
        items = data.objects("items").map { item ->
            item.requireValue("interaction", "open_goal_detail")
            DiscoveryRootGoal(
                root = item.getJSONObject("root").toCategory(),
                endpoint = item.requiredString("endpoint"),
            )
        },
        hierarchy = data.getJSONObject("hierarchy").let { hierarchy ->
            DiscoveryGoalsHierarchy(
                itemDepth = hierarchy.getInt("itemDepth"),
                nextDepth = hierarchy.getInt("nextDepth"),
                thirdLayerHasStandaloneNavigation = hierarchy.getBoolean("thirdLayerHasStandaloneNavigation"),
            )
        },
        ordering = data.strings("ordering"),
    )
    return goals
}

/**
 * Builds a root goal's detail. Here the pulse summary reads its viewer-visible count from
 * "viewerVisiblePulseCount", while the goal-path detail reads it from "visiblePulseCount".
 * mostPopularGoalPath becomes null when the key is missing or JSON null. When it is present, it
 * must declare "open_pulse_list", the same as every goal-path row.
 */
fun parseDiscoveryGoalDetail(data: JSONObject): DiscoveryGoalDetail {
    val detail = DiscoveryGoalDetail(
        root = data.getJSONObject("root").toCategory(),
        access = data.getJSONObject("access").toAccess(),
        pulseSummary = data.getJSONObject("pulseSummary").toPulseSummary("viewerVisiblePulseCount"),
        mostPopularGoalPath = data.nullableObject("mostPopularGoalPath")?.let { path ->
            path.requireValue("interaction", "open_pulse_list")
            DiscoveryMostPopularGoalPath(
                goalPath = path.getJSONObject("goalPath").toCategory(),
                globalPulseCount = path.nonNegativeInt("globalPulseCount"),
                viewerVisiblePulseCount = path.nonNegativeInt("viewerVisiblePulseCount"),
                latestPublishedAt = path.requiredTimestamp("latestPublishedAt"),
                endpoint = path.requiredString("endpoint"),
            )
        },
        goalPaths = data.objects("goalPaths").map { item ->
            item.requireValue("interaction", "open_pulse_list")
            // isMostPopular is taken as sent. Nothing here compares it with the separate
            // mostPopularGoalPath object.
            DiscoveryGoalPathRow(
                goalPath = item.getJSONObject("goalPath").toCategory(),
                globalPulseCount = item.nonNegativeInt("globalPulseCount"),
                viewerVisiblePulseCount = item.nonNegativeInt("viewerVisiblePulseCount"),
                isMostPopular = item.getBoolean("isMostPopular"),
                endpoint = item.requiredString("endpoint"),
            )
        },
        actions = data.getJSONObject("actions").let { actions ->
            DiscoveryRootGoalActions(mapEndpoint = actions.requiredString("mapEndpoint"))
        },
        filters = data.getJSONObject("filters").toFilterContract(),
        hierarchy = data.getJSONObject("discoveryHierarchy").let { hierarchy ->
            DiscoveryRootHierarchy(
                itemDepth = hierarchy.getInt("itemDepth"),
                thirdLayerHasStandaloneNavigation = hierarchy.getBoolean("thirdLayerHasStandaloneNavigation"),
                pulseListScope = hierarchy.requiredString("pulseListScope"),
                rootMapScope = hierarchy.requiredString("rootMapScope"),
            )
        },
    )
    return detail
}

/**
 * Builds a goal path's detail. Its subgoals are display-only: each must declare interaction
 * "display_only" and must carry no endpoint value. Pulse-list and map endpoints come from the
 * actions object instead.
 */
fun parseDiscoveryGoalPathDetail(data: JSONObject): DiscoveryGoalPathDetail {
    val detail = DiscoveryGoalPathDetail(
        root = data.getJSONObject("root").toCategory(),
        goalPath = data.getJSONObject("goalPath").toCategory(),
        access = data.getJSONObject("access").toAccess(),
        pulseSummary = data.getJSONObject("pulseSummary").toPulseSummary("visiblePulseCount"),
        mostPopularSubgoal = data.nullableObject("mostPopularSubgoal")?.let { subgoal ->
            DiscoveryMostPopularSubgoal(
                category = subgoal.getJSONObject("category").toCategory(),
                globalPulseCount = subgoal.nonNegativeInt("globalPulseCount"),
                latestPublishedAt = subgoal.requiredTimestamp("latestPublishedAt"),
            )
        },
        subgoals = data.objects("subgoals").map { item ->
            item.requireValue("interaction", "display_only")
            // isNull is true both when "endpoint" is missing and when it is JSON null, so either
            // passes. Any other value, including an empty string, fails.
            check(item.isNull("endpoint"))
            DiscoverySubgoal(
                category = item.getJSONObject("category").toCategory(),
                globalPulseCount = item.nonNegativeInt("globalPulseCount"),
                isMostPopular = item.getBoolean("isMostPopular"),
            )
        },
        actions = data.getJSONObject("actions").let { actions ->
            DiscoveryGoalPathActions(
                pulseListEndpoint = actions.requiredString("pulseListEndpoint"),
                mapEndpoint = actions.requiredString("mapEndpoint"),
            )
        },
        filters = data.getJSONObject("filters").toFilterContract(),
        hierarchy = data.getJSONObject("discoveryHierarchy").let { hierarchy ->
            DiscoveryGoalPathHierarchy(
                thirdLayerHasStandaloneNavigation =
                    hierarchy.getBoolean("thirdLayerHasStandaloneNavigation"),
                pulseListScope = hierarchy.requiredString("pulseListScope"),
            )
        },
    )
    return detail
}

/**
 * Builds one page of pulse cards. nextCursor is null when the key is missing or JSON null. The
 * applied filters go through toAppliedFilters, which also rejects a filter set that fails its own
 * validation.
 */
fun parseDiscoveryPulsePage(data: JSONObject): DiscoveryPulsePage {
    val page = DiscoveryPulsePage(
        items = data.objects("items").map { it.toPulseCard() },
        nextCursor = data.nullableString("nextCursor"),
        appliedFilters = data.getJSONObject("appliedFilters").toAppliedFilters(),
        ordering = data.strings("ordering"),
    )
    return page
}

/**
 * Builds the map model for one viewport. Items are decoded one at a time by toMapItem, so clusters
 * and single pulses keep payload order. Coverage turns the text accuracy of cluster counts into a
 * boolean: "exact" gives false, "lower_bound" gives true, and anything else throws, the same rule
 * toMapItem applies per cluster. The coverage clientAction is optional and is matched on
 * mapCoverageWireValue, which is a separate spelling from the ones used for access and map items.
 */
fun parseDiscoveryMap(data: JSONObject): DiscoveryMap {
    // The bbox goes through toBounds, so west must be below east and south below north. Both zoom
    // values are read as doubles with no range check.
    val map = DiscoveryMap(
        viewport = data.getJSONObject("viewport").let { viewport ->
            DiscoveryMapViewport(
                bounds = viewport.getJSONObject("bbox").toBounds(),
                requestedZoom = viewport.getDouble("requestedZoom"),
                effectiveZoom = viewport.getDouble("effectiveZoom"),
            )
        },
        items = data.objects("items").map { it.toMapItem() },
        representedPulseCount = data.nonNegativeInt("representedPulseCount"),
        coverage = data.getJSONObject("coverage").let { coverage ->
            DiscoveryMapCoverage(
                pulseCandidateLimit = coverage.nonNegativeInt("pulseCandidateLimit"),
                candidateSetTruncated = coverage.getBoolean("candidateSetTruncated"),
                clusterCountsAreLowerBounds = when (coverage.requiredString("clusterCounts")) {
                    "exact" -> false
                    "lower_bound" -> true
                    else -> error("Unsupported coverage cluster count accuracy")
                },
                clientCountPresentation = coverage.requiredString("clientCountPresentation"),
                clientAction = coverage.nullableEnumValue(
                    "clientAction",
                    DiscoveryClientAction.entries,
                    DiscoveryClientAction::mapCoverageWireValue,
                ),
            )
        },
        clustering = data.getJSONObject("clustering").let { clustering ->
            DiscoveryMapClustering(
                maximumFeatures = clustering.nonNegativeInt("maximumFeatures"),
                pointZoomThreshold = clustering.nonNegativeInt("pointZoomThreshold"),
                strategy = clustering.requiredString("strategy"),
                maximumZoomCollisionStrategy =
                    clustering.requiredString("maximumZoomCollisionStrategy"),
                allMatchingPulsesRepresented =
                    clustering.getBoolean("allMatchingPulsesRepresented"),
            )
        },
        privacy = data.getJSONObject("privacy").let { privacy ->
            DiscoveryMapPrivacy(
                privateCoordinates = privacy.requiredString("privateCoordinates"),
                exactPrivateCoordinatesReturned =
                    privacy.getBoolean("exactPrivateCoordinatesReturned"),
                viewportSelectionUsesPrivateApproximateCoordinate =
                    privacy.getBoolean("viewportSelectionUsesPrivateApproximateCoordinate"),
                maximumZoomFanoutUsesSafeCoordinatesOnly =
                    privacy.getBoolean("maximumZoomFanoutUsesSafeCoordinatesOnly"),
            )
        },
        clientRefresh = data.getJSONObject("clientRefresh").let { refresh ->
            DiscoveryMapRefresh(
                trigger = refresh.requiredString("trigger"),
                debounceMilliseconds = refresh.nonNegativeInt("debounceMilliseconds"),
                cancelStaleRequests = refresh.getBoolean("cancelStaleRequests"),
            )
        },
    )
    return map
}

/**
 * A recommendation must declare "open_pulse_list". displayOrder is read as sent, with no sign or
 * uniqueness check, and the list is not sorted by it here.
 */
private fun JSONObject.toRecommendation(): DiscoveryRecommendation {
    requireValue("interaction", "open_pulse_list")
    return DiscoveryRecommendation(
        id = requiredString("id"),
        title = requiredString("title"),
        reason = requiredString("reason"),
        root = getJSONObject("root").toCategory(),
        goalPath = getJSONObject("goalPath").toCategory(),
        displayOrder = getInt("displayOrder"),
        endpoint = requiredString("endpoint"),
    )
}

/**
 * Decodes trend rows for both popularOverall and popularToday.
 */
private fun JSONObject.toTrend(): DiscoveryTrend {
    requireValue("interaction", "open_pulse_list")
    return DiscoveryTrend(
        rank = getInt("rank").also { check(it > 0) },
        isTopTrend = getBoolean("isTopTrend"),
        root = getJSONObject("root").toCategory(),
        goalPath = getJSONObject("goalPath").toCategory(),
        pulseCount = nonNegativeInt("pulseCount"),
        viewerVisiblePulseCount = nonNegativeInt("viewerVisiblePulseCount"),
        latestPublishedAt = requiredTimestamp("latestPublishedAt"),
        endpoint = requiredString("endpoint"),
    )
}

/**
 * Decodes the category used for roots, goal paths, subgoals, recommendations and trends. The id
 * must be non-blank, but title and description use plain getString, so an empty title is accepted.
 * The icon object is required while its url may be missing or null. Rendering mode and category
 * type are mapped through the model enums' fromWireValue.
 */
private fun JSONObject.toCategory(): DiscoveryCategory {
    val icon = getJSONObject("icon")
    return DiscoveryCategory(
        id = requiredString("id"),
        title = getString("title"),
        description = getString("description"),
        icon = DiscoveryCategoryIcon(
            url = icon.nullableString("url"),
            renderingMode = DiscoveryIconRenderingMode.fromWireValue(
                icon.requiredString("renderingMode"),
            ),
        ),
        categoryType = DiscoveryCategoryType.fromWireValue(requiredString("categoryType")),
        displayOrder = getInt("displayOrder"),
    )
}

/**
 * Decodes the access block used by the trends, goals, goal-detail and goal-path-detail responses.
 * currentTier and each requiredTiers entry must match exactly one DiscoveryTier wire value.
 * clientAction is optional and is matched on accessWireValue.
 */
private fun JSONObject.toAccess() = DiscoveryAccess(
    currentTier = enumValue("currentTier", DiscoveryTier.entries, DiscoveryTier::wireValue),
    canViewPulseList = getBoolean("canViewPulseList"),
    canViewMap = getBoolean("canViewMap"),
    requiredTiers = enumValues(
        "requiredTiers",
        DiscoveryTier.entries,
        DiscoveryTier::wireValue,
    ),
    clientAction = nullableEnumValue(
        "clientAction",
        DiscoveryClientAction.entries,
        DiscoveryClientAction::accessWireValue,
    ),
)

/**
 * viewerVisibleKey names the key that holds the viewer-visible count, because the two detail
 * payloads spell it differently. All three counts must be zero or more.
 */
private fun JSONObject.toPulseSummary(
    viewerVisibleKey: String,
) = DiscoveryPulseSummary(
    globalPulseCount = nonNegativeInt("globalPulseCount"),
    viewerVisiblePulseCount = nonNegativeInt(viewerVisibleKey),
    locatedVisiblePulseCount = nonNegativeInt("locatedVisiblePulseCount"),
    mapAvailable = getBoolean("mapAvailable"),
)

/**
 * Decodes the filter contract that tells the client which filter values it may offer. The
 * combination rule is fixed, not stored: options inside a group must combine with exactly "or" and
 * groups with exactly "and", otherwise parsing stops.
 */
private fun JSONObject.toFilterContract(): DiscoveryFilterContract {
    val combination = getJSONObject("combination")
    combination.requireValue("withinGroup", "or")
    combination.requireValue("betweenGroups", "and")
    val groups = getJSONObject("groups")
    // The age range comes as two objects, "from" and "to", and each carries its own minimum and
    // maximum.
    val companionAge = groups.getJSONObject("companionAge")
    val minimumAge = companionAge.getJSONObject("from")
    val maximumAge = companionAge.getJSONObject("to")
    // Both ends must offer the same span. For example, from {minimum 18, maximum 99} with to
    // {minimum 18, maximum 99} passes, but a to.maximum of 80 fails. Once they match, only the
    // "from" values are stored as minimumAge and maximumAge.
    check(minimumAge.getInt("minimum") == maximumAge.getInt("minimum"))
    check(minimumAge.getInt("maximum") == maximumAge.getInt("maximum"))
    val timing = groups.getJSONObject("timing")
    val location = groups.getJSONObject("location")
    // The private-profile exclusions are kept as raw strings and are not mapped to enums.
    val privateProfiles = getJSONObject("privateProfiles")
    // Every multi-value group is matched on the contract's wireValue, unlike the applied filters,
    // which use appliedWireValue.
    return DiscoveryFilterContract(
        companionGenders = groups.enumValues(
            "companionGenders",
            DiscoveryCompanionGender.entries,
            DiscoveryCompanionGender::wireValue,
        ),
        ownerGenders = groups.enumValues(
            "ownerGenders",
            DiscoveryOwnerGender.entries,
            DiscoveryOwnerGender::wireValue,
        ),
        minimumAge = minimumAge.getInt("minimum"),
        maximumAge = minimumAge.getInt("maximum"),
        ageOpenEndedBoundsAllowed = companionAge.getBoolean("openEndedBoundsAllowed"),
        timingValues = timing.enumValues(
            "values",
            DiscoveryFilterTiming.entries,
            DiscoveryFilterTiming::wireValue,
        ),
        dateRangeOpenEndedBoundsAllowed = timing.getBoolean("dateRangeOpenEndedBoundsAllowed"),
        participations = groups.enumValues(
            "participations",
            DiscoveryParticipation.entries,
            DiscoveryParticipation::wireValue,
        ),
        publicationTiers = groups.enumValues(
            "publicationTiers",
            DiscoveryTier.entries,
            DiscoveryTier::wireValue,
        ),
        visibilities = groups.enumValues(
            "visibilities",
            DiscoveryVisibility.entries,
            DiscoveryVisibility::wireValue,
        ),
        verificationStatuses = groups.enumValues(
            "verificationStatuses",
            DiscoveryVerificationStatus.entries,
            DiscoveryVerificationStatus::wireValue,
        ),
        provincesEndpoint = location.requiredString("provincesEndpoint"),
        citiesEndpointTemplate = location.requiredString("citiesEndpointTemplate"),
        cityCanBeAppliedWithoutProvince =
            location.getBoolean("cityCanBeAppliedWithoutProvince"),
        privateSensitiveFilterExclusions = privateProfiles.strings(
            "excludedWhenSensitiveFiltersAreActive",
        ),
    )
}

/**
 * The owner is decoded first because its subtype is passed into toPulse. The same converter serves
 * the pulse list and every pulse item on the map.
 */
private fun JSONObject.toPulseCard(): DiscoveryPulseCard {
    val owner = getJSONObject("owner").toOwner()
    return DiscoveryPulseCard(
        // Public features and point labels are only kept for public owners.
        pulse = getJSONObject("pulse").toPulse(owner is DiscoveryOwner.Public),
        owner = owner,
    )
}

/**
 * includeFeatures gates two things: the features block here and the point label in toLocation.
 * When it is false, the features object is never read, so a malformed one cannot fail the parse.
 * The label, by contrast, is still read before it is dropped.
 */
private fun JSONObject.toPulse(
    includeFeatures: Boolean,
): DiscoveryPulse {
    val id = requiredString("id")
    val titlePath = objects("titlePath").map {
        DiscoveryTitlePathItem(
            id = it.requiredString("id"),
            title = it.requiredString("title"),
        )
    }
    // The title path must have exactly three entries, so two or four fail. Each entry needs a
    // non-blank id and title.
    check(titlePath.size == 3)
    val type = DiscoveryCategoryType.fromWireValue(requiredString("categoryType"))
    val publishedAt = requiredTimestamp("publishedAt")
    val isImmediate = getBoolean("isImmediate")
    // Timing and location are optional, and a missing or JSON-null value becomes null.
    val timing = nullableObject("timing")?.toTiming()
    val location = nullableObject("location")?.toLocation(
        includePointLabel = includeFeatures,
    )
    // The publication tier is required and must match exactly one DiscoveryTier wire value.
    val publicationTier = enumValue(
        "publicationTier",
        DiscoveryTier.entries,
        DiscoveryTier::wireValue,
    )
    val features = if (includeFeatures) {
        nullableObject("features")?.toPublicFeatures()
    } else {
        null
    }
    val pulse = DiscoveryPulse(
        id = id,
        titlePath = titlePath,
        categoryType = type,
        publishedAt = publishedAt,
        isImmediate = isImmediate,
        timing = timing,
        location = location,
        publicationTier = publicationTier,
        publicFeatures = features,
    )
    // The immediate flag and the timing must agree: isImmediate true requires the "now" mode, and
    // a "now" timing with isImmediate false fails. A pulse with no timing passes only when
    // isImmediate is false.
    check(pulse.isImmediate == (pulse.timing is DiscoveryTiming.Now))
    return pulse
}

/**
 * Reads every shared owner field before choosing a subtype. A missing verification or subscription
 * object therefore fails for both public and private owners. Verification level and badge must
 * each match exactly one wire value.
 */
private fun JSONObject.toOwner(): DiscoveryOwner {
    val visibility = enumValue(
        "visibility",
        DiscoveryVisibility.entries,
        DiscoveryVisibility::wireValue,
    )
    val verification = getJSONObject("verification").let {
        DiscoveryOwnerVerification(
            level = it.enumValue(
                "level",
                DiscoveryVerificationLevel.entries,
                DiscoveryVerificationLevel::wireValue,
            ),
            badge = it.enumValue(
                "badge",
                DiscoveryVerificationBadge.entries,
                DiscoveryVerificationBadge::wireValue,
            ),
        )
    }
    val id = requiredString("id")
    val username = nullableString("username")
    val imageAssetKey = nullableString("imageUrl")
    // optJSONObject returns null when vibe is missing, null or not an object, and such a vibe is
    // treated as absent. A present vibe needs non-blank text and an expiresAt that parses as an
    // ISO-8601 instant, otherwise the whole owner fails.
    val vibe = optJSONObject("vibe")?.let {
        ProfileVibe(
            text = it.requiredString("text"),
            expiresAt = Instant.parse(it.requiredString("expiresAt")),
        )
    }
    val tier = getJSONObject("subscription").enumValue(
        "tier",
        DiscoveryTier.entries,
        DiscoveryTier::wireValue,
    )
    // The visibility picks the subtype. Public also reads displayName and an optional gender.
    // Private keeps only the shared fields, so any displayName or gender in a private payload is
    // ignored.
    return when (visibility) {
        DiscoveryVisibility.Public -> DiscoveryOwner.Public(
            id = id,
            username = username,
            imageUrl = imageAssetKey,
            verification = verification,
            subscriptionTier = tier,
            displayName = nullableString("displayName"),
            gender = nullableEnumValue(
                "gender",
                DiscoveryOwnerGender.entries,
                DiscoveryOwnerGender::wireValue,
            ),
            vibe = vibe,
        )
        DiscoveryVisibility.Private -> DiscoveryOwner.Private(
            id = id,
            username = username,
            imageUrl = imageAssetKey,
            verification = verification,
            subscriptionTier = tier,
            vibe = vibe,
        )
    }
}

/**
 * Maps each timing mode to its model variant and throws on any other mode. "exact" keeps startsAt
 * as validated instant text. "range" keeps startsOn and endsOn as raw non-blank strings without
 * date parsing, and its time is optional. "weekly" needs a time, a time zone and an expiration
 * object.
 */
private fun JSONObject.toTiming(): DiscoveryTiming {
    return when (requiredString("mode")) {
        "anytime" -> DiscoveryTiming.Anytime
        "now" -> DiscoveryTiming.Now
        "exact" -> DiscoveryTiming.Exact(startsAt = requiredTimestamp("startsAt"))
        "range" -> DiscoveryTiming.Range(
            startsOn = requiredString("startsOn"),
            endsOn = requiredString("endsOn"),
            time = nullableString("time"),
            timeZone = requiredString("timeZone"),
        )
        "weekly" -> {
            val weekdays = enumValues(
                "weekdays",
                DiscoveryPulseWeekday.entries,
                DiscoveryPulseWeekday::wireValue,
            )
            // An empty weekday list fails. A repeated weekday is not rejected.
            check(weekdays.isNotEmpty())
            DiscoveryTiming.Weekly(
                weekdays = weekdays,
                time = requiredString("time"),
                timeZone = requiredString("timeZone"),
                expiration = getJSONObject("expiration").toWeeklyExpiration(),
            )
        }
        else -> error("Unsupported Discovery timing mode")
    }
}

/**
 * "until_date" keeps untilDate as non-blank text without date parsing. "forever" carries no data.
 * Any other mode throws.
 */
private fun JSONObject.toWeeklyExpiration(): DiscoveryWeeklyExpiration {
    return when (requiredString("mode")) {
        "until_date" -> DiscoveryWeeklyExpiration.UntilDate(requiredString("untilDate"))
        "forever" -> DiscoveryWeeklyExpiration.Forever
        else -> error("Unsupported Discovery weekly expiration")
    }
}

/**
 * Province and city are read before the mode is known, so a malformed region object fails even for
 * "anywhere", which then discards both.
 */
private fun JSONObject.toLocation(
    includePointLabel: Boolean,
): DiscoveryLocation {
    val province = nullableObject("province")?.toRegion()
    val city = nullableObject("city")?.toRegion()
    // For "point", the label is read and then replaced by null when includePointLabel is false.
    // radiusMeters and centerAccuracy are optional and unchecked.
    return when (requiredString("mode")) {
        "anywhere" -> DiscoveryLocation.Anywhere
        "point" -> DiscoveryLocation.Point(
            province = province,
            city = city,
            label = nullableString("label").takeIf { includePointLabel },
        )
        "area" -> DiscoveryLocation.Area(
            province = province,
            city = city,
            radiusMeters = nullableDouble("radiusMeters"),
        )
        "city" -> DiscoveryLocation.City(
            province = province,
            city = city,
            centerAccuracy = nullableString("centerAccuracy"),
        )
        else -> error("Unsupported Discovery location mode")
    }
}

/**
 * A region needs a non-blank id. Its name may be missing or null.
 */
private fun JSONObject.toRegion() = DiscoveryRegion(
    id = requiredString("id"),
    name = nullableString("name"),
)

/**
 * Every part of the public features is optional: audience, profession and companionSkill use
 * optJSONObject, and a missing interests array becomes an empty list. Inside an audience, the age
 * object is required, while gender and participation may be absent.
 */
private fun JSONObject.toPublicFeatures(): DiscoveryPublicFeatures {
    val audience = optJSONObject("audience")?.let { audience ->
        DiscoveryAudience(
            gender = audience.nullableEnumValue(
                "gender",
                DiscoveryCompanionGender.entries,
                DiscoveryCompanionGender::wireValue,
            ),
            age = audience.getJSONObject("age").toAudienceAge(),
            participation = audience.nullableEnumValue(
                "participation",
                DiscoveryParticipation.entries,
                DiscoveryParticipation::wireValue,
            ),
        )
    }
    return DiscoveryPublicFeatures(
        audience = audience,
        profession = optJSONObject("profession")?.let { profession ->
            DiscoveryProfession(
                title = profession.requiredString("title"),
                level = profession.nullableString("level"),
                experience = profession.nullableString("experience"),
            )
        },
        interests = optJSONArray("interests")?.objects().orEmpty().map {
            // Each interest needs a non-blank category title and option title.
            DiscoveryInterest(
                categoryTitle = it.requiredString("categoryTitle"),
                optionTitle = it.requiredString("optionTitle"),
            )
        },
        companionSkillLevel = optJSONObject("companionSkill")?.nullableString("level"),
    )
}

/**
 * "any" has no value, "specific" carries one age and "range" carries from and to. Nothing checks
 * their order, so from 40 with to 20 is accepted here.
 */
private fun JSONObject.toAudienceAge(): DiscoveryAudienceAge {
    return when (requiredString("mode")) {
        "any" -> DiscoveryAudienceAge.Any
        "specific" -> DiscoveryAudienceAge.Specific(getInt("value"))
        "range" -> DiscoveryAudienceAge.Range(
            from = getInt("from"),
            to = getInt("to"),
        )
        else -> error("Unsupported Discovery audience age")
    }
}

/**
 * Decodes the filters the server reports as applied. Multi-value groups are matched on
 * appliedWireValue and collapsed into sets, so a wire value sent twice counts once. Ages are
 * optional integers. eventFrom and eventTo must be ISO local dates when present, or
 * LocalDate.parse throws.
 */
private fun JSONObject.toAppliedFilters(): DiscoveryFilters {
    val filters = DiscoveryFilters(
        query = nullableString("q"),
        companionGenders = enumValues(
            "companionGenders",
            DiscoveryCompanionGender.entries,
            DiscoveryCompanionGender::appliedWireValue,
        ).toSet(),
        ownerGenders = enumValues(
            "ownerGenders",
            DiscoveryOwnerGender.entries,
            DiscoveryOwnerGender::appliedWireValue,
        ).toSet(),
        ageFrom = nullableInt("ageFrom"),
        ageTo = nullableInt("ageTo"),
        timing = nullableEnumValue(
            "timing",
            DiscoveryFilterTiming.entries,
            DiscoveryFilterTiming::appliedWireValue,
        ),
        eventFrom = nullableString("eventFrom")?.let(LocalDate::parse),
        eventTo = nullableString("eventTo")?.let(LocalDate::parse),
        participations = enumValues(
            "participations",
            DiscoveryParticipation.entries,
            DiscoveryParticipation::appliedWireValue,
        ).toSet(),
        publicationTiers = enumValues(
            "publicationTiers",
            DiscoveryTier.entries,
            DiscoveryTier::appliedWireValue,
        ).toSet(),
        visibilities = enumValues(
            "visibilities",
            DiscoveryVisibility.entries,
            DiscoveryVisibility::appliedWireValue,
        ).toSet(),
        verificationStatuses = enumValues(
            "verificationStatuses",
            DiscoveryVerificationStatus.entries,
            DiscoveryVerificationStatus::appliedWireValue,
        ).toSet(),
        provinceId = nullableString("provinceId"),
        cityId = nullableString("cityId"),
    )
    // The assembled filters must return no error from their own validationError(). Any reported
    // error fails the whole page parse.
    check(filters.validationError() == null)
    return filters
}

/**
 * The "type" key selects a cluster or a single pulse, and any other type throws.
 */
private fun JSONObject.toMapItem(): DiscoveryMapItem {
    return when (requiredString("type")) {
        "cluster" -> DiscoveryMapItem.Cluster(
            id = requiredString("id"),
            coordinate = getJSONObject("coordinate").toCoordinate(),
            count = nonNegativeInt("count"),
            countIsLowerBound = when (requiredString("countAccuracy")) {
                "exact" -> false
                "lower_bound" -> true
                else -> error("Unsupported cluster count accuracy")
            },
            bounds = getJSONObject("bounds").toBounds(),
            canExpand = getBoolean("canExpand"),
            expansionZoom = nullableDouble("expansionZoom"),
            clientAction = enumValue(
                "clientAction",
                DiscoveryClientAction.entries,
                DiscoveryClientAction::mapItemWireValue,
            ),
        )
        "pulse" -> DiscoveryMapItem.Pulse(
            id = requiredString("id"),
            coordinate = getJSONObject("coordinate").toCoordinate(),
            displayCoordinateAdjusted = getBoolean("displayCoordinateAdjusted"),
            locationPrecision = enumValue(
                "locationPrecision",
                DiscoveryMapLocationPrecision.entries,
                DiscoveryMapLocationPrecision::wireValue,
            ),
            accuracyRadiusMeters = nullableDouble("accuracyRadiusMeters"),
            card = getJSONObject("card").toPulseCard(),
        )
        else -> error("Unsupported Discovery map item")
    }
}

private fun JSONObject.toCoordinate(): DiscoveryCoordinate {
    val coordinate = DiscoveryCoordinate(
        longitude = getDouble("longitude"),
        latitude = getDouble("latitude"),
    )
    // Both ranges are inclusive: longitude -180 passes and 180.5 fails, and latitude 90 passes and
    // 90.1 fails.
    check(coordinate.longitude in -180.0..180.0)
    check(coordinate.latitude in -90.0..90.0)
    return coordinate
}

private fun JSONObject.toBounds(): DiscoveryMapBounds {
    val bounds = DiscoveryMapBounds(
        west = getDouble("west"),
        south = getDouble("south"),
        east = getDouble("east"),
        north = getDouble("north"),
    )
    // The inequalities are strict, so a zero-width box (west equal to east) fails, and so does a
    // box with west 170 and east -170.
    check(bounds.west < bounds.east && bounds.south < bounds.north)
    return bounds
}

/**
 * getString throws when the key is missing. The blank check then rejects both "" and
 * whitespace-only text.
 */
private fun JSONObject.requiredString(name: String) =
    getString(name).also { check(it.isNotBlank()) }

/**
 * Parses only to validate. It returns the original string, not the Instant, and text that is not
 * an ISO-8601 instant throws DateTimeParseException.
 */
private fun JSONObject.requiredTimestamp(name: String) =
    requiredString(name).also { Instant.parse(it) }

/**
 * Both a missing key and JSON null give null. This reader is internal, not private, so it can be
 * used outside this file.
 */
internal fun JSONObject.nullableString(name: String) =
    if (has(name) && !isNull(name)) getString(name) else null

private fun JSONObject.nullableObject(name: String) =
    if (has(name) && !isNull(name)) getJSONObject(name) else null

private fun JSONObject.nullableInt(name: String) =
    if (has(name) && !isNull(name)) getInt(name) else null

private fun JSONObject.nullableDouble(name: String) =
    if (has(name) && !isNull(name)) getDouble(name) else null

/**
 * Zero is accepted and -1 throws IllegalStateException.
 */
private fun JSONObject.nonNegativeInt(name: String) = getInt(name).also { check(it >= 0) }

private fun JSONObject.objects(name: String) =
    getJSONArray(name).objects()

/**
 * Every element must be an object. Order is kept, and an empty array gives an empty list.
 */
private fun JSONArray.objects() =
    (0 until length()).map { getJSONObject(it) }

private fun JSONObject.strings(name: String) =
    getJSONArray(name).strings()

/**
 * Reads each element by index, so order is kept and an empty array gives an empty list.
 */
private fun JSONArray.strings() =
    (0 until length()).map { getString(it) }

/**
 * The comparison is exact and case-sensitive, so "Open_Pulse_List" fails where "open_pulse_list"
 * passes.
 */
private fun JSONObject.requireValue(name: String, expected: String) {
    check(getString(name) == expected)
}

/**
 * Compares the raw string with each candidate's wire value. single throws when no candidate
 * matches and also when two candidates share the same wire value.
 */
private fun <T> JSONObject.enumValue(
    name: String,
    values: List<T>,
    wireValue: (T) -> String,
): T {
    val wire = getString(name)
    return values.single { wireValue(it) == wire }
}

/**
 * Works like enumValue, except that a missing or null key gives null. A value that is present but
 * unmatched still throws.
 */
private fun <T> JSONObject.nullableEnumValue(
    name: String,
    values: List<T>,
    wireValue: (T) -> String,
): T? {
    val wire = nullableString(name) ?: return null
    return values.single { wireValue(it) == wire }
}

/**
 * Matches each element on its own. Order and duplicates are kept, a missing array throws, and an
 * empty array gives an empty list.
 */
private fun <T> JSONObject.enumValues(
    name: String,
    values: List<T>,
    wireValue: (T) -> String,
): List<T> = strings(name).map { wire ->
    values.single { wireValue(it) == wire }
}
