/*
 * Enumerates report reasons, each paired with a snake_case wireValue string;
 * UserReportRepository.report takes one as its reason.
 */
package com.app.pulsing.feature.profile.domain.model

enum class ReportReason(val wireValue: String) {
    AbusiveLanguage("abusive_language"),
    HarassmentOrThreat("harassment_or_threat"),
    SexualContent("sexual_content"),
    SpamOrUnsolicited("spam_or_unsolicited"),
    ImpersonationOrFraud("impersonation_or_fraud"),
    Other("other")
}
