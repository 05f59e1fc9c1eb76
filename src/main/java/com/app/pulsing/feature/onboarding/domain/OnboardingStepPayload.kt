/*
 * Models the data a user submits in onboarding as a sealed set of variants. Each variant fixes its
 * own step number, from 1 to 7, so a `when` over them can be exhaustive.
 */
package com.app.pulsing.feature.onboarding.domain

/**
 * Data submitted for a single onboarding step, identified by its step number.
 */
sealed interface OnboardingStepPayload {
    val step: Int

    data class Identity(
        val displayName: String,
        val username: String,
        val image: UploadedProfileImage?,
    ) : OnboardingStepPayload {
        /**
         * Declared in the class body, so step is left out of the generated equals, hashCode, copy
         * and toString.
         */
        override val step: Int = 1
    }

    data class Gender(val value: String) : OnboardingStepPayload {
        override val step: Int = 2
    }

    data class BirthDate(
        val date: String,
        val calendar: String,
    ) : OnboardingStepPayload {
        override val step: Int = 3
    }

    data class Visibility(val value: String) : OnboardingStepPayload {
        override val step: Int = 4
    }

    data class Bio(val value: String) : OnboardingStepPayload {
        override val step: Int = 5
    }

    data class Links(val values: Map<String, String>) : OnboardingStepPayload {
        override val step: Int = 6
    }

    data object Terms : OnboardingStepPayload {
        override val step: Int = 7
    }
}
