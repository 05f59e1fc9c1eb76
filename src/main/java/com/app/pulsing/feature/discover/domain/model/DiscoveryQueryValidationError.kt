/*
 * Lists each rule a discovery query can break during validation, with one value per checked
 * condition.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryQueryValidationError {
    SearchLength,
    AgeRange,
    AgeOrder,
    DateRequiresRangeTiming,
    DateOrder,
    ProvinceLength,
    CityLength,
    Cursor,
    Limit,
    Identifier,
    MapBounds,
    MapZoom,
    MapSpan,
}
