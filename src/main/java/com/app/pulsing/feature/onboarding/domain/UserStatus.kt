/*
 * Enumerates exactly two user statuses: Active and Suspended.
 */
package com.app.pulsing.feature.onboarding.domain

enum class UserStatus { Active, Suspended }
