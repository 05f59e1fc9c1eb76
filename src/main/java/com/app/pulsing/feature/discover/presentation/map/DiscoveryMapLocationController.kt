/*
 * Tracks the device's current location for the discovery map and exposes the result as Compose
 * state. The composable creates one controller per application context and coroutine scope,
 * connects a permission launcher to it, and disposes it when it leaves composition. A request
 * checks permission first. If a recent last-known fix exists, it is published at once; otherwise
 * the controller listens to every enabled provider until a usable fix arrives or eight seconds
 * pass. Observers watch the revision counters, since each publish or denial bumps a counter even
 * when nothing else changes.
 */
package com.app.pulsing.feature.discover.presentation.map

import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.app.pulsing.feature.discover.domain.model.DiscoveryCoordinate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlin.math.abs

internal class DiscoveryMapLocationController(
  private val context: Context,
  private val scope: CoroutineScope,
) : LocationListener {
  /**
   * The non-null assertion makes construction throw if the system returns no location service.
   */
  private val manager = context.getSystemService(LocationManager::class.java)!!
  private var cachedLocation: Location? = null
  private var timeoutJob: Job? = null
  /**
   * True while the next usable fix should become the published coordinate, and false during quiet
   * background refreshes.
   */
  private var publishesNextLocation = false

  var isAuthorized by mutableStateOf(context.hasDiscoveryLocationPermission())
    private set
  var isLocating by mutableStateOf(false)
    private set
  var coordinate by mutableStateOf<DiscoveryCoordinate?>(null)
    private set
  /**
   * Incremented on every publish, so publishing the same coordinate again still reads as a new
   * event.
   */
  var coordinateRevision by mutableIntStateOf(0)
    private set
  /**
   * Incremented on each denial, so every repeated refusal shows up as a change.
   */
  var deniedRevision by mutableIntStateOf(0)
    private set

  fun requestCurrentLocation(requestPermission: () -> Unit) {
    // Permission is read again here because it may have changed in system settings since the last
    // check.
    isAuthorized = context.hasDiscoveryLocationPermission()
    if (!isAuthorized) {
      // Set before prompting so the UI shows locating while the dialog is open and the eventual
      // fix gets published.
      publishesNextLocation = true
      isLocating = true
      requestPermission()
    } else {
      requestAuthorizedLocation()
    }
  }

  fun onPermissionResult(granted: Boolean) {
    // The launcher reports true when either permission was granted, and the recheck ties the state
    // to what the system reports.
    isAuthorized = granted && context.hasDiscoveryLocationPermission()
    if (isAuthorized) {
      requestAuthorizedLocation()
    } else {
      finishLocationUpdate()
      deniedRevision += 1
    }
  }

  override fun onLocationChanged(location: Location) {
    // Stale fixes and fixes without accuracy are ignored, and listening continues until the
    // timeout.
    if (!location.isUsableDiscoveryLocation()) return
    cachedLocation = location
    // Read before finishLocationUpdate, because that call clears the flag.
    val shouldPublish = publishesNextLocation
    finishLocationUpdate()
    if (shouldPublish) publish(location)
  }

  override fun onProviderEnabled(provider: String) = Unit
  override fun onProviderDisabled(provider: String) = Unit

  @Deprecated("Deprecated in Android")
  override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) = Unit

  fun dispose() = finishLocationUpdate()

  private fun requestAuthorizedLocation() {
    val location = bestAvailableLocation()
    if (location != null) {
      // Shows the recent fix at once, then keeps listening without publishing so that
      // cachedLocation is refreshed.
      publish(location)
      beginLocationUpdate(publishesResult = false)
    } else {
      beginLocationUpdate(publishesResult = true)
    }
  }

  private fun bestAvailableLocation(): Location? {
    if (!context.hasDiscoveryLocationPermission()) return null
    val providerLocations =
      runCatching {
          manager
            .getProviders(true)
            .mapNotNull { provider -> manager.getLastKnownLocation(provider) }
        }
        .getOrDefault(emptyList())
    // For example, if providers report fixes 30 and 90 seconds old and the cache holds one 3
    // minutes old, the cached fix fails the two-minute check and the 30-second fix wins as the
    // newest.
    return (providerLocations + listOfNotNull(cachedLocation))
      .filter { it.isUsableDiscoveryLocation() }
      .maxByOrNull(Location::getTime)
  }

  private fun beginLocationUpdate(publishesResult: Boolean) {
    publishesNextLocation = publishesResult
    isLocating = publishesResult
    timeoutJob?.cancel()
    if (!context.hasDiscoveryLocationPermission()) {
      finishLocationUpdate()
      return
    }
    try {
      for (provider in manager.getProviders(true)) {
        // One registration per enabled provider, with updates every second, no minimum distance,
        // and delivery on the main thread.
        manager.requestLocationUpdates(provider, 1_000L, 0f, this, Looper.getMainLooper())
      }
    } catch (_: SecurityException) {
      finishLocationUpdate()
      return
    }
    // Stop listening if no usable fix arrives in time.
    timeoutJob =
      scope.launch {
        // Ends locating even when no provider is enabled and no callback ever arrives.
        delay(8_000L)
        finishLocationUpdate()
      }
  }

  private fun finishLocationUpdate() {
    // Wrapped so this method can run repeatedly, including from dispose, without throwing.
    runCatching { manager.removeUpdates(this) }
    timeoutJob?.cancel()
    timeoutJob = null
    publishesNextLocation = false
    isLocating = false
  }

  private fun publish(location: Location) {
    coordinate = DiscoveryCoordinate(location.longitude, location.latitude)
    coordinateRevision += 1
  }
}

/**
 * Two minutes, or 120,000 ms, which is the age window for both cached and live fixes.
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

    // Leaving composition removes the listener and cancels any pending timeout.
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

private fun Location.isUsableDiscoveryLocation(): Boolean =
    accuracy >= 0 && abs(System.currentTimeMillis() - time) <= MaximumCachedLocationAgeMillis
