/*
 * Pairs a push target type with its identifier value and checks that value's basic shape.
 */
package com.app.pulsing.notifications

import com.app.pulsing.feature.notifications.domain.model.PushTargetType

data class PushIdentifier(
    val type: PushTargetType,
    val value: String,
) {
    /**
     * A value passes only if it has no leading or trailing whitespace and is 20 to 4096 characters
     * long. For example, " abc…" fails even when the length fits.
     */
    fun isValid(): Boolean = value.trim() == value && value.length in 20..4096
}
