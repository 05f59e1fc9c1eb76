/*
 * Enumerates two goal category kinds, Normal and Business, with no attached data.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseGoalCategoryType {
    Normal,
    Business
}
