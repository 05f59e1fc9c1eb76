/*
 * Holds one text in two forms, fa and en, as plain strings.
 */
package com.app.pulsing.feature.verification.domain.model

data class LocalizedValue(
    val fa: String,
    val en: String,
)
