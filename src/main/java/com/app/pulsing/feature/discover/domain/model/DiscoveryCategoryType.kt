/*
 * Maps a category's string wire value to Normal or Business, and keeps any other string in Unknown
 * so the value is not lost.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryCategoryType {
    val wireValue: String

    data object Normal : DiscoveryCategoryType {
        override val wireValue = "normal"
    }

    data object Business : DiscoveryCategoryType {
        override val wireValue = "business"
    }

    data class Unknown(override val wireValue: String) : DiscoveryCategoryType

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Business" becomes Unknown("Business").
         */
        fun fromWireValue(value: String): DiscoveryCategoryType = when (value) {
            Normal.wireValue -> Normal
            Business.wireValue -> Business
            else -> Unknown(value)
        }
    }
}
