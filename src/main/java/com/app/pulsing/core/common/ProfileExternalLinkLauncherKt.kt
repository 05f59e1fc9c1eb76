/*
 * Opens a destination with a browsable ACTION_VIEW intent, trying each preferred package in list
 * order and then any handler. It returns whether an activity was started.
 */
@file:JvmName("ProfileExternalLinkLauncherKt")

package com.app.pulsing.core.common

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

fun Context.openProfileExternalLink(destination: ProfileExternalLinkDestination): Boolean {
    for (packageName in destination.preferredAndroidPackages) {
        if (tryOpenProfileExternalLink(this, destination.webUrl, packageName)) return true
    }
    return tryOpenProfileExternalLink(this, destination.webUrl, null)
}

/**
 * Missing apps and denied launches are reported as false so the caller moves on to the next
 * package or the generic handler.
 */
private fun tryOpenProfileExternalLink(context: Context, url: String, packageName: String?): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            .addCategory(Intent.CATEGORY_BROWSABLE)
            .apply {
                if (packageName != null) this.setPackage(packageName)
                // A non-Activity context needs the new-task flag to start an activity.
                if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        context.startActivity(intent)
        true
    } catch (_: ActivityNotFoundException) {
        false
    } catch (_: SecurityException) {
        false
    }
}
