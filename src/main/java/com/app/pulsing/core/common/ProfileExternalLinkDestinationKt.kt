/*
 * Turns a profile link entry (key, display name, raw value) into a launchable destination, or null
 * when the value yields nothing usable. The key and name pick a network. Social networks reduce
 * the value to a handle in an https profile URL with their app packages, Website accepts only a
 * secure URL, and anything else becomes that URL or a web search.
 */
@file:JvmName("ProfileExternalLinkDestinationKt")

package com.app.pulsing.core.common

import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

fun profileExternalLinkDestination(
    key: String?,
    name: String,
    value: String
): ProfileExternalLinkDestination? = when (profileExternalNetwork(key, name)) {
    ProfileExternalNetwork.Instagram -> profileDestination("www.instagram.com", value, listOf("com.instagram.android"))
    ProfileExternalNetwork.LinkedIn -> profileDestination("", value, listOf("com.linkedin.android"), "")
    ProfileExternalNetwork.X -> profileDestination("", value, listOf("com.twitter.android"))
    ProfileExternalNetwork.TikTok -> profileDestination("", value, listOf("", "com.ss.android.ugc.trill"), pathPrefix = "@")
    ProfileExternalNetwork.Website -> secureWebUrl(value)?.let(::ProfileExternalLinkDestination)
    ProfileExternalNetwork.Other -> customBrowserDestination(name, value)
}

/**
 * A "custom" key in any case returns Other before any label matching; otherwise the first matching
 * branch wins, so branch order settles overlaps.
 */
private fun profileExternalNetwork(key: String?, name: String): ProfileExternalNetwork {
    if (key.equals("custom", ignoreCase = true)) return ProfileExternalNetwork.Other
    val label = "${key.orEmpty()} $name".lowercase()
    return when {
        label.contains("instagram") || label.contains("") -> ProfileExternalNetwork.Instagram
        label.contains("linkedin") || label.contains("") -> ProfileExternalNetwork.LinkedIn
        label.contains("tiktok") || label.contains("") -> ProfileExternalNetwork.TikTok
        key.equals("", ignoreCase = true) || label.contains("twitter") || label.contains("") -> ProfileExternalNetwork.X
        label.contains("website") || label.contains("") -> ProfileExternalNetwork.Website
        else -> ProfileExternalNetwork.Other
    }
}

private fun profileDestination(
    host: String,
    value: String,
    packages: List<String>,
    pathPrefix: String = ""
): ProfileExternalLinkDestination? {
    val handle = profileHandle(value) ?: return null
    return ProfileExternalLinkDestination("https://$host/$pathPrefix${handle.urlEncoded()}", packages)
}

/**
 * Query and fragment are cut before taking the text after the last slash, so
 * "instagram.com/jane?igsh=1#x" gives "jane"; blank results become null.
 */
private fun profileHandle(value: String): String? = value.trim()
    .substringBefore('?')
    .substringBefore('#')
    .trimEnd(*charArrayOf())
    .substringAfterLast('/')
    .trimStart(*charArrayOf())
    .takeIf { it.isNotBlank() }

private fun customBrowserDestination(name: String, value: String): ProfileExternalLinkDestination? {
    val trimmed = value.trim()
    if (trimmed.isEmpty()) return null
    // A leading "@" marks a handle, so it skips URL parsing and goes to search.
    val webUrl = trimmed.takeIf { !it.startsWith('@') }?.let(::secureWebUrl)
    if (webUrl != null) return ProfileExternalLinkDestination(webUrl)

    val query = "$name $trimmed".trim().urlEncoded()
    return ProfileExternalLinkDestination("https://www.google.com/search?q=$query")
}

private fun secureWebUrl(value: String): String? {
    val trimmed = value.trim()
    if (trimmed.isEmpty()) return null
    val withScheme = if ("://" in trimmed) trimmed else "https://$trimmed"
    val uri = runCatching { URI(withScheme) }.getOrNull() ?: return null
    return uri.takeIf { it.scheme.equals("https", true) && !it.host.isNullOrBlank() }
        ?.toASCIIString()
}

/**
 * URLEncoder form-encodes a space as "+", so it is swapped for "%20" to suit URL paths.
 */
private fun String.urlEncoded(): String = URLEncoder.encode(this, StandardCharsets.UTF_8.name())
    .replace("+", "%20")
