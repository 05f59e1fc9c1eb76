package com.app.pulsing.core.designsystem.component

import com.app.pulsing.core.designsystem.R

/**
 * The string ids of the Solar Hijri month names, Farvardin to Esfand, so month n reads index n - 1.
 * Each feature resolves them through its own strings.
 */
val PulsingPersianMonthNameResources: List<Int> = listOf(
    R.string.settings_month_farvardin,
    R.string.settings_month_ordibehesht,
    R.string.settings_month_khordad,
    R.string.settings_month_tir,
    R.string.settings_month_mordad,
    R.string.settings_month_shahrivar,
    R.string.settings_month_mehr,
    R.string.settings_month_aban,
    R.string.settings_month_azar,
    R.string.settings_month_dey,
    R.string.settings_month_bahman,
    R.string.settings_month_esfand,
)
