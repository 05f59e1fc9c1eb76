/*
 * Holds one campaign prompt's text, optional image and link, and priority.
 */
package com.app.pulsing.app

internal data class MobileCampaignPrompt(
    val id: String,
    val platform: String,
    val title: String,
    val description: String,
    val imageUrl: String?,
    val detailsUrl: String?,
    val priority: Int,
)
