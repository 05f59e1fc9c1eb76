/*
 * Holds one push registration as an immutable value that pairs enum-typed platform, target,
 * permission and status fields with two integer versions and three Instant timestamps.
 */
package com.app.pulsing.feature.notifications.domain.model

import java.time.Instant

data class PushRegistration(
    val id: String,
    val platform: PushPlatform,
    val targetType: PushTargetType,
    val locale: String,
    val permissionStatus: PushPermissionStatus,
    val status: PushRegistrationStatus,
    val version: Int,
    val pushContractVersion: Int,
    val recipientBinding: String,
    val lastConfirmedAt: Instant,
    val createdAt: Instant,
    val updatedAt: Instant,
)
