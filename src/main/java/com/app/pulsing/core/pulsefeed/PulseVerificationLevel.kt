/*
 * Three verification levels whose wire strings use underscores, such as level_1, unlike the enum
 * names.
 */
package com.app.pulsing.core.pulsefeed

enum class PulseVerificationLevel(val wireValue: String) {
    None("none"),
    LevelOne("level_1"),
    LevelTwo("level_2"),
}
