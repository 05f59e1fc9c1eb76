/*
 * Turns an incoming link string into a typed in-app destination, or null when the link is not
 * handled. parse trims the string and reads it as a URI. It builds path segments from either the
 * pulsing scheme, whose host counts as the first segment, or an allowed https host. It then
 * matches the lowercased segments against fixed route shapes. Ids keep their original case, and
 * only the payment return reads query parameters.
 */
package com.app.pulsing.navigation

import java.net.URI
import java.net.URLDecoder
import java.nio.charset.StandardCharsets
import java.util.Locale

internal sealed interface AppDeepLink {
    data object Home : AppDeepLink
    data object Notifications : AppDeepLink
    data class Pulse(val id: String) : AppDeepLink
    data class PublicProfile(val id: String) : AppDeepLink
    data class PaymentReturn(val purchaseIdHint: String?, val statusHint: String?) : AppDeepLink

    companion object {
        fun parse(value: String?, allowedWebHosts: Set<String>): AppDeepLink? {
            val raw = value?.trim()?.takeIf { it.isNotEmpty() } ?: return null
            val uri = runCatching { URI(raw) }.getOrNull() ?: return null
            val routeComponents = when (uri.scheme?.lowercase(Locale.ROOT)) {
                "pulsing" -> buildList {
                    uri.host?.let(::add)
                    addAll(routeComponents(uri.path))
                }

                "https" -> {
                    // The host is lowercased first, so it only matches allowedWebHosts entries
                    // written in lowercase.
                    val host = uri.host?.lowercase(Locale.ROOT) ?: return null
                    if (host !in allowedWebHosts) return null
                    routeComponents(uri.path)
                }

                else -> return null
            }
            val normalized = routeComponents.map { it.lowercase(Locale.ROOT) }

            return when {
                // Tested before the app/notifications shape. A lone app segment is a payment
                // return, while app followed by notifications opens Notifications.
                normalized == listOf("app") -> PaymentReturn(
                    purchaseIdHint = uri.queryValue("purchaseId"),
                    statusHint = uri.queryValue("status"),
                )

                normalized.isEmpty() || normalized == listOf("home") -> Home
                normalized == listOf("notifications") || normalized == listOf("app", "notifications") -> Notifications
                // Matching uses the lowercased list, but the id comes from routeComponents, so
                // Pulse/AbC gives Pulse("AbC").
                normalized.matchesIdRoute("pulse", "pulses") -> Pulse(routeComponents.last())
                normalized.matchesIdRoute("profile", "profiles") -> PublicProfile(routeComponents.last())
                normalized.size == 3 && normalized.first() == "app" && normalized[1] == "pulse" ->
                    Pulse(routeComponents.last())
                normalized.size == 3 && normalized.first() == "app" && normalized[1] == "profile" ->
                    PublicProfile(routeComponents.last())
                else -> null
            }
        }

        /**
         * True only for exactly two segments whose first is one of names.
         */
        private fun List<String>.matchesIdRoute(vararg names: String): Boolean =
            size == 2 && first() in names && last().isNotBlank()

        private fun routeComponents(path: String?): List<String> =
            path.orEmpty().split('/').filter { it.isNotBlank() }

        /**
         * Scans the raw query pairs in order, decodes each key and value, and returns the first
         * value whose key equals name exactly. A pair without '=' has no value and is dropped, so
         * status&status=ok yields ok.
         */
        private fun URI.queryValue(name: String): String? = rawQuery
            ?.split('&')
            ?.mapNotNull { pair ->
                val parts = pair.split('=', limit = 2)
                val key = parts.firstOrNull()?.decodeQueryValue()
                val value = parts.getOrNull(1)?.decodeQueryValue()
                value.takeIf { key == name }
            }
            ?.firstOrNull()

        /**
         * Form decoding, so '+' becomes a space and %XX escapes are read as UTF-8.
         */
        private fun String.decodeQueryValue(): String =
            URLDecoder.decode(this, StandardCharsets.UTF_8.name())
    }
}
