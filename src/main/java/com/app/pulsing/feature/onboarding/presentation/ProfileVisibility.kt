/*
 * Two profile visibility choices: Public or Private.
 */
package com.app.pulsing.feature.onboarding.presentation

enum class ProfileVisibility { Public, Private }
