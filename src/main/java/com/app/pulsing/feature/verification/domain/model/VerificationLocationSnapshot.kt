/*
 * Records a location by country code and province and city ids, alongside their localized values.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationLocationSnapshot(
    val countryCode: String,
    val provinceId: String,
    val cityId: String,
    val province: LocalizedValue,
    val city: LocalizedValue,
)
