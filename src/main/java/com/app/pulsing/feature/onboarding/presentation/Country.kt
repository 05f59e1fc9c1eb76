/*
 * Models a phone country as a region code plus a dial code taken from libphonenumber, and builds
 * the list of selectable countries once inside the companion object.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Locale

data class Country(
    val regionCode: String,
    val dialCode: String,
) {
    fun localizedName(language: Locale): String {
        return Locale.Builder().setRegion(regionCode).build().getDisplayCountry(language)
    }

    companion object {
        /**
         * Must stay declared before iran, unitedArabEmirates and all, because they read it while
         * the companion initializes.
         */
        internal val phoneUtil = PhoneNumberUtil.getInstance()
        private const val EXCLUDED_OTP_REGION = "IL"

        val iran = fromRegion("IR")
        val unitedArabEmirates = fromRegion("AE")

        /**
         * Takes the supported regions minus IL, maps each one to a Country and sorts by region
         * code, so AE comes before IR.
         */
        val all: List<Country> = phoneUtil.supportedRegions
            .filterNot { it == EXCLUDED_OTP_REGION }
            .map(::fromRegion)
            .sortedBy { it.regionCode }

        private fun fromRegion(regionCode: String): Country {
            return Country(
                regionCode = regionCode,
                dialCode = "+${phoneUtil.getCountryCodeForRegion(regionCode)}",
            )
        }
    }
}
