package com.app.pulsing.feature.discover.presentation.map

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlin.math.abs

/**
 * 2 * 60 * 1_000 = 120,000 ms; isUsableDiscoveryLocation applies it in both directions from now.
 */
private const val MaximumCachedLocationAgeMillis = 2 * 60 * 1_000L
private const val LocationTimeoutMillis = 8_000L
private const val LocationUpdateIntervalMillis = 1_000L

private val DiscoveryLocationPermissions = arrayOf(
    Manifest.permission.ACCESS_FINE_LOCATION,
    Manifest.permission.ACCESS_COARSE_LOCATION
)

@Composable
internal fun rememberDiscoveryMapLocationBinding(): DiscoveryMapLocationBinding {
    val context = LocalContext.current
    // The application context keeps the remembered controller from holding on to the activity.
    val appContext = context.applicationContext
    val scope = rememberCoroutineScope()
    val controller = remember(appContext, scope) {
        DiscoveryMapLocationController(appContext, scope)
    }
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { result ->
        controller.onPermissionResult(result.values.any { granted -> granted })
    }
    val requestCurrentLocation = {
        controller.requestCurrentLocation {
            launcher.launch(DiscoveryLocationPermissions)
        }
    }

    // Disposes the controller when it leaves composition or is replaced by a new key.
    DisposableEffect(controller) {
        onDispose {
            controller.dispose()
        }
    }

    return remember(controller, requestCurrentLocation) {
        DiscoveryMapLocationBinding(
            controller = controller,
            requestCurrentLocation = requestCurrentLocation,
        )
    }
}

private fun Context.hasDiscoveryLocationPermission(): Boolean {
    return checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED ||
        checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
        PackageManager.PERMISSION_GRANTED
}

/**
 * Rejects negative accuracy. abs() also lets through fixes stamped slightly ahead of the wall
 * clock, as long as they are within the age limit either way.
 */
private fun Location.isUsableDiscoveryLocation(): Boolean =
    accuracy >= 0 && abs(System.currentTimeMillis() - time) <= MaximumCachedLocationAgeMillis
