/*
 * Names the stores the app can ship through, each paired with the string that identifies it.
 */
package com.app.pulsing.app

internal enum class AppDistributionChannel(val wireValue: String) {
    GooglePlay("google_play"),
    CafeBazaar("cafebazaar"),
    Myket("myket"),
    DirectApk("direct_apk");

    companion object {
        /**
         * Matching is exact and case-sensitive, so "GooglePlay" throws IllegalStateException and
         * only "google_play" matches.
         */
        fun fromWireValue(value: String): AppDistributionChannel =
            entries.firstOrNull { it.wireValue == value } ?: error("Unknown distribution channel: $value")
    }
}
