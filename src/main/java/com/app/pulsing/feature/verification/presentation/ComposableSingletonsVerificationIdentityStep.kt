/*
 * Holds one stored composable lambda that draws the whole verification screen at the level one
 * identity action from fixed sample state.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction

/** Preview content for the level one identity step. */
@Suppress("ktlint:standard:function-naming")
internal object `ComposableSingletons$VerificationIdentityStepKt` {
    /**
     * Loading is set to false and both trailing callbacks are empty, so the preview shows static
     * content that ignores input.
     */
    internal val `lambda$1455192469`: @Composable () -> Unit = {
        VerificationScreen(
            VerificationUiState(
                isLoading = false,
                status = previewStatus(VerificationNextAction.LevelOneIdentity),
                phoneNumber = "+989121234567",
            ),
            {},
            {},
        )
    }
}
