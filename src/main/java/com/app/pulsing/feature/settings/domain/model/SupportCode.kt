/*
 * Holds one issued support code, with its issue and expiry times kept as unparsed strings.
 */
package com.app.pulsing.feature.settings.domain.model

data class SupportCode(
    val code: String,
    val issuedAt: String,
    val expiresAt: String,
)
