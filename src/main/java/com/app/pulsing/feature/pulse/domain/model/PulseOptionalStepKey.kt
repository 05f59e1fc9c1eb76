/*
 * Pairs each optional step key with its serialized string.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseOptionalStepKey(val wireValue: String) {
    Intent("intent"),
    Reach("reach");

    companion object {
        /**
         * Exact, case-sensitive match; unknown strings give null rather than throwing.
         */
        fun fromWireValue(value: String): PulseOptionalStepKey? {
            return entries.firstOrNull { key -> key.wireValue == value }
        }
    }
}
