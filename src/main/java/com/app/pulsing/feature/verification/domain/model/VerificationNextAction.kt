/*
 * Enumerates the verification steps a user can be sent to next, each paired with its string form
 * in wireValue; level-one steps come first, then level-two steps, then None.
 */
package com.app.pulsing.feature.verification.domain.model

enum class VerificationNextAction(
    val wireValue: String,
) {
    LevelOneIntro("complete_level_1_intro"),
    LevelOneIdentity("complete_level_1_identity"),
    LevelOneEmailOtp("complete_level_1_email_otp"),
    LevelOneLocation("complete_level_1_location"),
    LevelOneProfession("complete_level_1_profession"),
    LevelOneInterests("complete_level_1_interests"),
    LevelOnePrivacy("complete_level_1_privacy"),

    LevelTwoPayment("complete_level_2_payment"),
    LevelTwoIdentity("complete_level_2_identity"),
    LevelTwoUnderageWait("complete_level_2_underage_wait"),
    LevelTwoPrivacy("complete_level_2_privacy"),

    None("none"),
}
