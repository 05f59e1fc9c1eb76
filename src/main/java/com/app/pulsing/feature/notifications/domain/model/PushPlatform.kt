/*
 * Names the two push platforms, each paired with a fixed lowercase string.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class PushPlatform(val wireValue: String) {
    Android("android"),
    Ios("ios"),
}
