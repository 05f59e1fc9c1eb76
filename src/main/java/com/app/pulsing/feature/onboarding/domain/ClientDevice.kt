/*
 * Groups the installation id, model, OS and app version strings.
 */
package com.app.pulsing.feature.onboarding.domain

data class ClientDevice(
    val installationId: String,
    val model: String,
    val osVersion: String,
    val appVersion: String
)
