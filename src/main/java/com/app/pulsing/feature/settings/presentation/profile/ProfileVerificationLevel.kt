/*
 * Lists the verification levels: None, then LevelOne and LevelTwo.
 */
package com.app.pulsing.feature.settings.presentation.profile

enum class ProfileVerificationLevel {
    None,
    LevelOne,
    LevelTwo
}
