/*
 * Enum of five experience-year ranges, each tied to a fixed wireValue string.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseExperienceRange(val wireValue: String) {
    LessThanOne("lt_1"),
    OneToThree("years_1_3"),
    ThreeToSix("years_3_6"),
    SixToTen("years_6_10"),
    MoreThanTen("gt_10")
}
