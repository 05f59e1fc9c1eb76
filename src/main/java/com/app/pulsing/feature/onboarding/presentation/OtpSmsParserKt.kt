/*
 * Matches exactly six Unicode decimal digits with no digit on either side, so a seven-digit run
 * never matches.
 */
package com.app.pulsing.feature.onboarding.presentation

internal val OtpPattern = Regex("(?<![\\p{Nd}])[\\p{Nd}]{6}(?![\\p{Nd}])")
