/*
 * Holds one stored composable lambda that stacks the shared verification building blocks in a
 * padded column with 12 dp gaps, so their styling can be seen in one view.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.app.pulsing.feature.verification.R

/** Preview content showing the shared verification components together. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationPreviewsKt` {
    internal val `lambda$-553542976`: @Composable () -> Unit = {
        Column(
            modifier = Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            VerificationArtwork(R.drawable.ic_verification_shield_check)
            VerificationInfoCard("Why verification matters", "Trusted identity and connections")
            // An empty value with a label and helper text shows the field in its unfilled state,
            // and the change callback does nothing.
            VerificationField("", {}, "Email", "We send the verification code here.")
            // selected is true, so the row is drawn in its chosen state.
            VerificationChoiceRow("Tehran", selected = true, onClick = {})
            VerificationNotice("Server-resumable state")
        }
    }
}
