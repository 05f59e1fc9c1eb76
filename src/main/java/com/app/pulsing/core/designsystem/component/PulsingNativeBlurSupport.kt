/*
 * Decides at composition time whether blur effects should be used. The decorative check needs
 * Android 12 or later with cross-window blur enabled in the window manager. The native check needs
 * a caller-given minimum SDK, a device that is not low-RAM and, unless emulators are allowed, a
 * build that is not an emulator. Service lookups are remembered per application context, so
 * recomposition does not repeat them.
 */
package com.app.pulsing.core.designsystem.component

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun pulsingDecorativeBlurSupported(): Boolean {
    val context = LocalContext.current.applicationContext
    val compositorSupportsBlur = remember(context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
            windowManager?.isCrossWindowBlurEnabled == true
        } else {
            false
        }
    }
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && compositorSupportsBlur
}

@Composable
fun pulsingNativeBlurSupported(
    minSdk: Int,
    allowEmulator: Boolean = false
): Boolean {
    val context = LocalContext.current.applicationContext
    // Without an ActivityManager the device is treated as low-RAM.
    val isLowRam = remember(context) {
        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
        activityManager?.isLowRamDevice ?: true
    }
    // All gates must pass: with minSdk 31 on API 30 the result is false whatever the RAM or
    // emulator state.
    return Build.VERSION.SDK_INT >= minSdk &&
        (allowEmulator || !isAndroidEmulator()) &&
        !isLowRam
}

private fun isAndroidEmulator(): Boolean {
    val hardwareHint = Build.HARDWARE == "ranchu" ||
        Build.HARDWARE == "goldfish"
    val productHint = Build.PRODUCT.startsWith("sdk_gphone")
    return hardwareHint || productHint
}
