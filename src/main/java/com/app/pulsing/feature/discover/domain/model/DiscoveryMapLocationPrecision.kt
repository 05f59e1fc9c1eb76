/*
 * Names each level of map location precision and pairs it with a fixed string in wireValue.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryMapLocationPrecision(val wireValue: String) {
    Exact("exact"),
    Approximate("approximate"),
    CityCenter("city_center"),
    ProvinceCenter("province_center"),
    AreaCenter("area_center"),
}
