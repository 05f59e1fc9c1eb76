/*
 * While on screen, registers its surface key with the runtime and dismisses system notifications
 * for it. It unregisters when it leaves composition or when the context or key changes.
 */
@file:JvmName("PushPresentationRuntimeKt")

package com.app.pulsing.notifications

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun PushForegroundSurfaceEffect(surfaceKey: String) {
    val context = LocalContext.current.applicationContext

    DisposableEffect(context, surfaceKey) {
        PushPresentationRuntime.enterSurface(surfaceKey)
        // Dismiss system notifications belonging to the surface now on screen.
        SystemNotificationPublisher(context).dismissForSurface(surfaceKey)
        onDispose { PushPresentationRuntime.leaveSurface(surfaceKey) }
    }
}
