/*
 * Lists three verification levels, each carrying a fixed string in wireValue.
 */
package com.app.pulsing.feature.verification.domain.model

enum class VerificationLevel(val wireValue: String) {
    None("none"),
    LevelOne("level_1"),
    LevelTwo("level_2"),
}
