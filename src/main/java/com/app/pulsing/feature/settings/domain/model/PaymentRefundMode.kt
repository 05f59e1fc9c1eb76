/*
 * Two refund modes, each holding the lowercase string used for it on the wire.
 */
package com.app.pulsing.feature.settings.domain.model

enum class PaymentRefundMode(val wireValue: String) {
    Full("full"),
    Partial("partial"),
}
