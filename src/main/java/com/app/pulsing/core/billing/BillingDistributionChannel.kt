/*
 * Gives each distribution channel the string that is stored and matched for it.
 */
package com.app.pulsing.core.billing

enum class BillingDistributionChannel(val wireValue: String) {
    GooglePlay("android_google_play"),
    CafeBazaar("android_cafebazaar"),
    DirectApk("android_direct_apk"),
    Myket("android_myket"),
}
