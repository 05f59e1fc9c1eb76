/*
 * Adapts the pulse creation repository's province and city lookups to the discovery feature's
 * catalog repository contract, so discovery filters reuse those catalogs. Each call goes to the
 * pulse repository first. toDiscoveryResult then either runs the success value through a chain of
 * field-copying mappers (catalog, then province or city, then coordinate) or hands the failure to
 * toDiscoveryFailure. The class holds no state besides the injected repository, so calls need no
 * ordering.
 */
package com.app.pulsing.app

import com.app.pulsing.feature.discover.domain.model.DiscoveryCity
import com.app.pulsing.feature.discover.domain.model.DiscoveryCityCatalog
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocationCoordinate
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvince
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryProvinceCatalog
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.pulse.domain.model.PulseCity
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseProvince
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationFailureKind
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult

/**
 * Discovery filters read the same province and city catalogs that pulse creation loads.
 */
internal class PulseDiscoveryLocationCatalogRepository(
    private val pulseCreationRepository: PulseCreationRepository,
) : DiscoveryLocationCatalogRepository {
    /**
     * Passes the language through unchanged and maps every province in list order, so an empty
     * pulse catalog becomes an empty discovery catalog.
     */
    override suspend fun provinces(language: AppLanguage): DiscoveryResult<DiscoveryProvinceCatalog> =
        pulseCreationRepository.fetchProvinces(language).toDiscoveryResult { it.toDiscoveryCatalog() }

    /**
     * The provinceId is forwarded without checks, so an unknown id surfaces only as whatever
     * failure the pulse repository reports.
     */
    override suspend fun cities(
        provinceId: String,
        language: AppLanguage,
    ): DiscoveryResult<DiscoveryCityCatalog> =
        pulseCreationRepository.fetchCities(provinceId, language).toDiscoveryResult { it.toDiscoveryCatalog() }
}

/**
 * catalogVersion is copied as is, so discovery and pulse creation report the same version for the
 * same data.
 */
private fun PulseProvinceCatalog.toDiscoveryCatalog(): DiscoveryProvinceCatalog =
    DiscoveryProvinceCatalog(
        catalogVersion = catalogVersion,
        items = items.map(PulseProvince::toDiscoveryProvince),
    )

/**
 * Only the center needs conversion; id, name and cityCount are copied unchanged.
 */
private fun PulseProvince.toDiscoveryProvince(): DiscoveryProvince =
    DiscoveryProvince(
        id = id,
        name = name,
        center = center.toDiscoveryCoordinate(),
        cityCount = cityCount,
    )

/**
 * The parent province is converted too, so a city catalog carries its own province summary
 * alongside the cities.
 */
private fun PulseCityCatalog.toDiscoveryCatalog(): DiscoveryCityCatalog =
    DiscoveryCityCatalog(
        catalogVersion = catalogVersion,
        province = province.toDiscoveryProvince(),
        items = items.map(PulseCity::toDiscoveryCity),
    )

/**
 * centerAccuracy is copied without any change of scale or units.
 */
private fun PulseCity.toDiscoveryCity(): DiscoveryCity =
    DiscoveryCity(
        id = id,
        name = name,
        center = center.toDiscoveryCoordinate(),
        centerAccuracy = centerAccuracy,
    )

/**
 * Named arguments keep each axis tied to the right field even if either constructor's parameter
 * order changes.
 */
private fun PulseCoordinate.toDiscoveryCoordinate(): DiscoveryLocationCoordinate =
    DiscoveryLocationCoordinate(longitude = longitude, latitude = latitude)

/**
 * transform runs only on success, so a failure never builds an R value. For example,
 * Success(catalog) becomes Success(transform(catalog)), while Failure skips the mapper entirely.
 */
private fun <T, R> PulseCreationResult<T>.toDiscoveryResult(
    transform: (T) -> R,
): DiscoveryResult<R> =
    when (this) {
        is PulseCreationResult.Success -> DiscoveryResult.Success(transform(value))
        is PulseCreationResult.Failure -> toDiscoveryFailure()
    }

/**
 * Internal rather than private so other adapters in this module can convert pulse failures the
 * same way. The when has no else branch, so adding a PulseCreationFailureKind breaks compilation
 * until it is mapped here; message and code pass through untouched.
 */
internal fun PulseCreationResult.Failure.toDiscoveryFailure(): DiscoveryResult.Failure =
    DiscoveryResult.Failure(
        kind = when (kind) {
            // Validation errors from the pulse side are reported to discovery as a bad request.
            PulseCreationFailureKind.Validation -> DiscoveryFailureKind.InvalidRequest
            PulseCreationFailureKind.InvalidPayload -> DiscoveryFailureKind.InvalidPayload
            // Five distinct conflict states collapse into one Conflict, so discovery callers
            // cannot tell them apart.
            PulseCreationFailureKind.FeatureConfigChanged,
            PulseCreationFailureKind.ProfessionCatalogStale,
            PulseCreationFailureKind.InterestsCatalogStale,
            PulseCreationFailureKind.IdempotencyKeyReused,
            PulseCreationFailureKind.PulsePublishInProgress,
            -> DiscoveryFailureKind.Conflict
            // Paid-tier requirements and usage limits all become Forbidden.
            PulseCreationFailureKind.SmartMatchingRequiresPaid,
            PulseCreationFailureKind.AudienceTargetingRequiresGold,
            PulseCreationFailureKind.BusinessPulseRequiresPaid,
            PulseCreationFailureKind.DailyPulseLimitReached,
            PulseCreationFailureKind.PulseGoalLimitReached,
            -> DiscoveryFailureKind.Forbidden
            PulseCreationFailureKind.SessionExpired -> DiscoveryFailureKind.SessionExpired
            PulseCreationFailureKind.Suspended -> DiscoveryFailureKind.Suspended
            PulseCreationFailureKind.Network -> DiscoveryFailureKind.Network
            PulseCreationFailureKind.Timeout -> DiscoveryFailureKind.Timeout
            // A configuration failure is shown to discovery as the service being unavailable, not
            // as an unknown error.
            PulseCreationFailureKind.Configuration -> DiscoveryFailureKind.Unavailable
            PulseCreationFailureKind.Other -> DiscoveryFailureKind.Unknown
        },
        message = message,
        code = code,
    )
