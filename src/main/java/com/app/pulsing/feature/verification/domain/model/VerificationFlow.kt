/*
 * Ties each verification stage to its wire string, so LevelOne maps to level_1.
 */
package com.app.pulsing.feature.verification.domain.model

enum class VerificationFlow(val wireValue: String) {
    LevelOne("level_1"),
    LevelTwo("level_2"),
    Completed("completed"),
}
