package com.app.pulsing.feature.pulse.domain.model

enum class PulseWeekday(val wireValue: String) {
    Saturday("saturday"),
    Sunday("sunday"),
    Monday("monday"),
    Tuesday("tuesday"),
    Wednesday("wednesday"),
    Thursday("thursday"),
    Friday("friday"),
}
