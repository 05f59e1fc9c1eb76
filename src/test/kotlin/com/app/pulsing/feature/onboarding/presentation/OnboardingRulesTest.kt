/*
 * Checks onboarding rules as pure functions, with no Android or network. The local reducer is
 * applied through a fold helper, and the tests cover phone capping and normalization per Country,
 * OTP length and resend countdown, OtpSmsParser, the eighteen-year birth-date limit in the
 * Gregorian and Solar Hijri calendars, link normalization and profile-step resumption. Each test
 * builds OnboardingUiState values directly, and birth-date checks receive today's date as an
 * argument, so the results do not depend on the clock.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.onboarding.domain.OtpChallenge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class OnboardingRulesTest {
    /**
     * Applies actions left to right, each to the state the previous one produced. For example,
     * OtpChanged followed by VerifyOtp verifies the newly typed code.
     */
    private fun OnboardingUiState.reduce(vararg actions: OnboardingAction) =
        actions.fold(this) { state, action -> reduceLocal(state, action) }

    @Test
    fun phoneInputIsCappedAndNormalizedPerCountry() {
        val iran = OnboardingUiState(language = AppLanguage.Persian, country = Country.iran)
        // Iran is strict: ten digits, or eleven with the trunk zero; separators never count.
        val withZero = iran.reduce(OnboardingAction.PhoneChanged("0912-345 67 89 99"))
        assertEquals("09123456789", withZero.phone)
        assertEquals("9123456789", withZero.normalizedPhone())
        assertTrue(withZero.hasValidPhone())
        // Without a leading zero the cap is ten digits, so the eleventh is dropped.
        assertEquals("9123456789", iran.reduce(OnboardingAction.PhoneChanged("91234567899")).phone)
        // Ten digits starting with 8 are rejected, so length alone does not make an Iran number
        // valid.
        assertFalse(iran.reduce(OnboardingAction.PhoneChanged("8123456789")).hasValidPhone())
        // Persian keeps the country fixed.
        assertEquals(Country.iran, iran.reduce(OnboardingAction.CountrySelected(Country.unitedArabEmirates)).country)

        // In English the country can change, and choosing one clears the typed phone.
        val english = OnboardingUiState(language = AppLanguage.English, country = Country.iran, phone = "912")
        val uae = english.reduce(OnboardingAction.CountrySelected(Country.unitedArabEmirates))
        assertEquals("+971", uae.country.dialCode)
        assertEquals("", uae.phone)
        // Eighteen digits are capped at fifteen, and normalization drops the leading 0, leaving
        // fourteen.
        val local = uae.reduce(OnboardingAction.PhoneChanged("050 123 4567 8901 2345"))
        assertEquals("050123456789012", local.phone)
        assertEquals("50123456789012", local.normalizedPhone())
        assertTrue(local.hasValidPhone())
        assertFalse(uae.reduce(OnboardingAction.PhoneChanged("0012")).hasValidPhone())
        assertFalse(Country.all.any { it.regionCode == "IL" })
    }

    @Test
    fun otpNeedsSixDigitsAndResendWaitsForTheWindow() {
        val phone = OnboardingUiState(stage = OnboardingStage.Phone, country = Country.iran, phone = "9123456789")
        // A valid phone moves to the Otp stage, starts timer generation 1 and locks resend. A
        // three-digit phone stays on the Phone stage.
        val otp = phone.reduce(OnboardingAction.SubmitPhone)
        assertEquals(OnboardingStage.Otp, otp.stage)
        assertEquals(1, otp.otpTimerGeneration)
        assertFalse(otp.otpCanResend)
        assertEquals(OnboardingStage.Phone, phone.copy(phone = "912").reduce(OnboardingAction.SubmitPhone).stage)

        // Separators are stripped. Five digits do not verify, while "123 4567" is capped at six
        // digits and moves on to Profile.
        val partial = otp.reduce(OnboardingAction.OtpChanged("12-34 5"), OnboardingAction.VerifyOtp)
        assertEquals("12345", partial.otp)
        assertEquals(OnboardingStage.Otp, partial.stage)
        val full = otp.reduce(OnboardingAction.OtpChanged("123 4567"), OnboardingAction.VerifyOtp)
        assertEquals("123456", full.otp)
        assertEquals(OnboardingStage.Profile, full.stage)

        assertTrue(otp.reduce(OnboardingAction.OtpResendTimerFinished).otpCanResend)
        // Restarting after the timer finished locks resend again for the given seconds and raises
        // the generation from 1 to 2.
        val restarted = otp.reduce(OnboardingAction.OtpResendTimerFinished).restartOtpCountdown(119)
        assertFalse(restarted.otpCanResend)
        assertEquals(119, restarted.otpResendAfterSeconds)
        assertEquals(2, restarted.otpTimerGeneration)
        // The countdown runs one second short of the server's window; 0 or 1 falls back to 59.
        assertEquals(119, OtpChallenge(300, 120).resendCountdownSeconds())
        assertEquals(59, OtpChallenge(300, 1).resendCountdownSeconds())

        // Persian digits are read as ASCII digits, and a seven-digit run is not taken as a code.
        assertEquals("123456", OtpSmsParser.findCode("کد ورود شما: ۱۲۳۴۵۶"))
        assertNull(OtpSmsParser.findCode("Order 1234567 shipped"))
    }

    @Test
    fun birthDateMustBeAtLeastEighteenYearsBackInTheLanguagesCalendar() {
        val today = LocalDate.of(2026, 12, 16)
        // Exactly eighteen years before today is allowed and one day later is not. An impossible
        // day (February 30) and a blank month are also rejected.
        assertTrue(isAllowedOnboardingBirthDate("2008", "12", "16", AppLanguage.English, today))
        assertFalse(isAllowedOnboardingBirthDate("2008", "12", "17", AppLanguage.English, today))
        assertFalse(isAllowedOnboardingBirthDate("1990", "2", "30", AppLanguage.English, today))
        assertFalse(isAllowedOnboardingBirthDate("1990", "", "1", AppLanguage.English, today))
        // 2008-12-16 is 1387-09-26 in the Solar Hijri calendar.
        val latest = latestAllowedBirthDate(AppLanguage.Persian, today)
        // The parts are unpadded strings, so the month is "9", not "09".
        assertEquals(BirthDateParts("1387", "9", "26"), latest)
        assertTrue(isAllowedOnboardingBirthDate("1387", "9", "26", AppLanguage.Persian, today))
        assertFalse(isAllowedOnboardingBirthDate("1387", "9", "27", AppLanguage.Persian, today))
        // A saved Gregorian date is shown in Persian as Solar Hijri: Nowruz 1403.
        assertEquals(BirthDateParts("1403", "1", "1"), "2024-03-20".toBirthParts(AppLanguage.Persian))
        assertEquals(BirthDateParts("2024", "3", "20"), "2024-03-20".toBirthParts(AppLanguage.English))
    }

    @Test
    fun linksAreNormalizedAsWebsiteOrHandle() {
        // The profileStep value of 6 puts the state on the links step, so canContinueProfile
        // checks the links.
        val typed = OnboardingUiState(profileStep = 6).reduce(
            OnboardingAction.LinkChanged("instagram", "@sara.k!", isWebsite = false),
            OnboardingAction.LinkChanged("website", " HTTPS://Example.COM/me ", isWebsite = true),
            OnboardingAction.LinkChanged("x", "  ", isWebsite = false),
        )
        // A handle keeps its letters and dot and loses "@" and "!". toApiLinks adds "@" back and
        // omits the blank entry. The website's scheme is removed and its host lowercased while the
        // path is kept.
        assertEquals("sara.k", typed.links["instagram"])
        assertTrue(typed.canContinueProfile())
        assertEquals(
            mapOf("instagram" to "@sara.k", "website" to "example.com/me"),
            typed.links.toApiLinks(),
        )
        // A non-http scheme blocks moving on from the links step.
        val badWebsite = typed.reduce(OnboardingAction.LinkChanged("website", "ftp://example.com", isWebsite = true))
        assertFalse(badWebsite.canContinueProfile())
    }

    @Test
    fun savingAStepResumesAtTheFurthestStep() {
        // When the server is ahead, its step wins (6); otherwise the step after the submitted one
        // is used (4). Submitting 7 with the server at 7 stays at 7 rather than moving to 8.
        assertEquals(6, nextProfileStepAfterSave(submittedStep = 3, serverStep = 6))
        assertEquals(4, nextProfileStepAfterSave(submittedStep = 3, serverStep = 2))
        assertEquals(7, nextProfileStepAfterSave(submittedStep = 7, serverStep = 7))
    }
}
