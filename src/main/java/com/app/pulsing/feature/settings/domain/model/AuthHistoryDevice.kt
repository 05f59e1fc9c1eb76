/*
 * Device details of an auth event, where only the platform is required.
 */
package com.app.pulsing.feature.settings.domain.model

data class AuthHistoryDevice(
    val platform: String,
    val model: String?,
    val osVersion: String?,
    val appVersion: String?,
)
