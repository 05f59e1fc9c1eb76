/*
 * Supported platforms with their wire strings; Android is the only entry.
 */
package com.app.pulsing.app

internal enum class MobilePlatform(val wireValue: String) {
    Android("android"),
}
