package com.app.pulsing.core.common

/**
 * Display-ready pulse summary; timing and location may be null.
 */
data class ProfilePulseDisplay(
    val title: String,
    val tags: List<String>,
    val timing: String?,
    val location: String?,
)
