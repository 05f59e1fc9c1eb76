/*
 * Gathers the fields for a registration request; both contract versions are nullable and default
 * to null when omitted.
 */
package com.app.pulsing.feature.notifications.domain.model

data class PushRegistrationInput(
    val targetType: PushTargetType,
    val registrationId: String,
    val locale: String,
    val permissionStatus: PushPermissionStatus,
    val chatContractVersion: Int? = null,
    val pushContractVersion: Int? = null,
)
