/*
 * Boolean checks for profile form values, each returning true when the input is acceptable; the
 * birth date, link URL and stored link checks hand off to shared helpers.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.common.isValidAdultBirthDate
import com.app.pulsing.core.common.normalizeProfileWebAddress
import com.app.pulsing.core.common.isValidStoredProfileCustomLink
import java.time.LocalDate

object ProfileValidators {
    fun birthDate(
        value: PulsingBirthDate,
        language: AppLanguage,
        today: LocalDate = LocalDate.now()
    ): Boolean = isValidAdultBirthDate(value = value, language = language, today = today)

    /**
     * The trimmed length must be 1 to 40, so a title of only spaces fails and surrounding spaces
     * are not counted.
     */
    fun customLinkTitle(value: String): Boolean = value.trim().length in 1..40

    fun customLinkUrl(value: String): Boolean =
        normalizeProfileWebAddress(value) != null

    fun storedCustomLink(value: String): Boolean =
        isValidStoredProfileCustomLink(value)

    /**
     * Counts untrimmed characters, so an empty description passes.
     */
    fun reportDescription(value: String): Boolean =
        value.length <= 300
}
