/*
 * Declares seven onboarding stages, ordered from Splash to Home.
 */
package com.app.pulsing.feature.onboarding.presentation

enum class OnboardingStage { Splash, Walkthrough, Phone, Otp, Profile, Complete, Home }
