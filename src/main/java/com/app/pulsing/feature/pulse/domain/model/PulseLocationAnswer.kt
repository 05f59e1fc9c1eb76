/*
 * Models the four shapes a location answer can take: no constraint, a chosen city, a labelled
 * point, or a circle. Because the interface is sealed, a `when` over it can cover every case
 * without an else branch.
 */
package com.app.pulsing.feature.pulse.domain.model

import androidx.compose.runtime.Immutable

@Immutable
sealed interface PulseLocationAnswer {
    @Immutable
    data object Anywhere : PulseLocationAnswer

    @Immutable
    data class City(
        val provinceId: String,
        val cityId: String,
        val displayName: String,
        val provinceName: String? = null,
    ) : PulseLocationAnswer

    /**
     * Point and Area default provinceId and cityId to empty strings, not null.
     */
    @Immutable
    data class Point(
        val coordinate: PulseCoordinate,
        val label: String?,
        val provinceId: String = "",
        val cityId: String = "",
        val provinceName: String? = null,
        val cityName: String? = null,
    ) : PulseLocationAnswer

    /**
     * radiusMeters has no range check here.
     */
    @Immutable
    data class Area(
        val center: PulseCoordinate,
        val radiusMeters: Int,
        val provinceId: String = "",
        val cityId: String = "",
        val provinceName: String? = null,
        val cityName: String? = null,
    ) : PulseLocationAnswer
}
