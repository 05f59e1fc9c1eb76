/*
 * Defines the closed set of onboarding events: data objects are signals with no payload, and data
 * classes carry the new value of one field. Because the interface is sealed, a when over
 * OnboardingAction can cover every case without an else branch, so adding a subtype makes each
 * such exhaustive when fail to compile until it is handled.
 */
package com.app.pulsing.feature.onboarding.presentation

sealed interface OnboardingAction {
    data object SplashFinished : OnboardingAction
    data object NextWalkthrough : OnboardingAction
    data object PreviousWalkthrough : OnboardingAction
    /**
     * The page index is a plain Int, and nothing here limits its range.
     */
    data class SelectWalkthroughPage(val page: Int) : OnboardingAction
    data class DisplayNameChanged(val value: String) : OnboardingAction
    data class PhoneChanged(val value: String) : OnboardingAction
    data class CountrySelected(val value: Country) : OnboardingAction
    data class TermsAcceptedChanged(val value: Boolean) : OnboardingAction
    data object SubmitPhone : OnboardingAction
    data class OtpChanged(val value: String) : OnboardingAction
    data object VerifyOtp : OnboardingAction
    data object ResendOtp : OnboardingAction
    data object OtpResendTimerFinished : OnboardingAction
    data object EditPhone : OnboardingAction
    data class ProfileIdChanged(val value: String) : OnboardingAction
    data class ProfileImageChanged(val uri: String) : OnboardingAction
    data class BioChanged(val value: String) : OnboardingAction
    /**
     * The birth date comes in as three separate strings for day, month and year rather than a
     * parsed date, so each part can change on its own.
     */
    data class BirthDayChanged(val value: String) : OnboardingAction
    data class BirthMonthChanged(val value: String) : OnboardingAction
    data class BirthYearChanged(val value: String) : OnboardingAction
    data class GenderSelected(val value: Gender) : OnboardingAction
    data class VisibilitySelected(val value: ProfileVisibility) : OnboardingAction
    /**
     * A single action type carries both a label and a value, with isWebsite marking which kind of
     * link changed.
     */
    data class LinkChanged(val label: String, val value: String, val isWebsite: Boolean) : OnboardingAction
    data object ProfileBack : OnboardingAction
    data object ProfileNext : OnboardingAction
    data object DismissFailureFeedback : OnboardingAction
    data object EnterApp : OnboardingAction
}
