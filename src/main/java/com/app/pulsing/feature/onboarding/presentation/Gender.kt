/*
 * Defines the two gender options, Male and Female, as an enum.
 */
package com.app.pulsing.feature.onboarding.presentation

enum class Gender { Male, Female }
