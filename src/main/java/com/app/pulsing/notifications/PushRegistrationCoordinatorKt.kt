/*
 * Treats network, timeout and server registration failures as retryable; every other failure kind
 * is not.
 */
@file:JvmName("PushRegistrationCoordinatorKt")

package com.app.pulsing.notifications

import com.app.pulsing.feature.notifications.domain.repository.PushRegistrationFailureKind

internal fun PushRegistrationFailureKind.isRetryable(): Boolean =
    this == PushRegistrationFailureKind.Network ||
        this == PushRegistrationFailureKind.Timeout ||
        this == PushRegistrationFailureKind.Server
