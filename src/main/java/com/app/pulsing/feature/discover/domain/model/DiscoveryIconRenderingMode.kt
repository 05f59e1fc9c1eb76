/*
 * Maps rendering-mode strings to typed values: the two known strings become singletons, and any
 * other string is wrapped in Unknown with its text kept in wireValue.
 */
package com.app.pulsing.feature.discover.domain.model

sealed interface DiscoveryIconRenderingMode {
    val wireValue: String

    data object Original : DiscoveryIconRenderingMode {
        override val wireValue: String = "original"
    }

    data object Template : DiscoveryIconRenderingMode {
        override val wireValue: String = "template"
    }

    data class Unknown(override val wireValue: String) : DiscoveryIconRenderingMode

    companion object {
        /**
         * The match is exact and case-sensitive, so "Template" yields Unknown("Template").
         */
        fun fromWireValue(value: String): DiscoveryIconRenderingMode = when (value) {
            Original.wireValue -> Original
            Template.wireValue -> Template
            else -> Unknown(value)
        }
    }
}
