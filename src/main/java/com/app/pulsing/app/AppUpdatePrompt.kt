/*
 * Holds one app update prompt's store, version, texts, links and priority as fixed values.
 */
package com.app.pulsing.app

internal data class AppUpdatePrompt(
    val id: String,
    val platform: String,
    val store: String,
    val version: String,
    val type: MobileUpdateType,
    val displayPolicy: String,
    val title: String,
    val description: String,
    val releaseNotes: String,
    val downloadUrl: String,
    val detailsUrl: String?,
    val priority: Int
) {
    /**
     * True only for the Mandatory type, and false for every other MobileUpdateType value.
     */
    val required: Boolean
        get() = type == MobileUpdateType.Mandatory
}
