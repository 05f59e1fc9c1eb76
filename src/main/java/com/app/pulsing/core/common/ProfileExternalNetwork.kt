/*
 * Network categories that decide how a profile link value becomes a URL.
 */
package com.app.pulsing.core.common

internal enum class ProfileExternalNetwork {
    Instagram,
    LinkedIn,
    X,
    TikTok,
    Website,
    Other
}
