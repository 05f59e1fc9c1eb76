/*
 * Holds a web URL and the Android app packages to try opening it with, in order.
 */
package com.app.pulsing.core.common

data class ProfileExternalLinkDestination(
    val webUrl: String,
    val preferredAndroidPackages: List<String> = emptyList()
)
