package com.app.pulsing.core.billing

enum class BillingProvider(val wireValue: String) {
    GooglePlay("google_play"),
    CafeBazaar("cafebazaar"),
    Zarinpal("zarinpal"),
    Myket("myket"),
    Unknown("unknown");

    companion object {
        /**
         * Any string that matches no provider maps to Unknown instead of failing, so new server
         * values still parse.
         */
        fun fromWireValue(value: String): BillingProvider =
            entries.firstOrNull { it.wireValue == value } ?: Unknown
    }
}
