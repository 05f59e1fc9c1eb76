/*
 * Keeps two stored composable lambdas that render the level two identity step with the same
 * national code, differing only in the birth date string and its calendar tag.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate

/** Preview content for the level two identity step, with a solar hijri and a gregorian birth date. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationLevelTwoIdentityStepKt` {
    /**
     * The birth date pairs a year-month-day string with the solar hijri tag; the callback is a
     * no-op and 24 dp padding is applied around the step.
     */
    internal val `lambda$-1218716505`: @Composable () -> Unit = {
        VerificationLevelTwoIdentityStep(
            VerificationUiState(
                nationalCode = "0012345678",
                birthDate = VerificationBirthDate("1387-05-22", "solar_hijri"),
            ),
            {},
            Modifier.padding(24.dp),
        )
    }

    /**
     * Same input as above, but with a gregorian date string and tag.
     */
    internal val `lambda$-2117515401`: @Composable () -> Unit = {
        VerificationLevelTwoIdentityStep(
            VerificationUiState(
                nationalCode = "0012345678",
                birthDate = VerificationBirthDate("2000-08-12", "gregorian"),
            ),
            {},
            Modifier.padding(24.dp),
        )
    }
}
