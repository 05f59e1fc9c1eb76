/*
 * Bundles whether the map camera is moving, why its move began, and its position.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.google.android.gms.maps.model.CameraPosition
import com.google.maps.android.compose.CameraMoveStartedReason

internal data class CameraSnapshot(
    val isMoving: Boolean,
    val reason: CameraMoveStartedReason,
    val position: CameraPosition
)
