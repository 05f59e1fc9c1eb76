/*
 * Weekdays with lowercase wire spellings; declaration order, and so entries order, starts at
 * Saturday.
 */
package com.app.pulsing.feature.discover.domain.model

enum class DiscoveryPulseWeekday(val wireValue: String) {
    Saturday("saturday"),
    Sunday("sunday"),
    Monday("monday"),
    Tuesday("tuesday"),
    Wednesday("wednesday"),
    Thursday("thursday"),
    Friday("friday"),
}
