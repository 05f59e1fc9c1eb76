/*
 * Lists the three next actions an offer can point to, each with its wire string.
 */
package com.app.pulsing.feature.verification.domain.model

enum class VerificationOfferNextAction(
    val wireValue: String,
) {
    CreateQuote("create_quote"),
    ResumePayment("resume_payment"),
    ContinueIdentity("continue_identity"),
}
