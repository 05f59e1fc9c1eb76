/*
 * Keeps composable lambdas that render the profile settings screen and the verification help
 * dialog with fixed sample states and empty callbacks.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal object `ComposableSingletons$ProfileSettingsPreviewsKt` {
    /**
     * Persian language with loading finished; every other state field keeps its default.
     */
    val `lambda$305033750`: @Composable () -> Unit = {
        ProfileSettingsScreen(
            ProfileSettingsUiState(
                language = AppLanguage.Persian,
                isLoading = false,
            ),
            {},
        )
    }

    /**
     * English with verification level two, leaving the remaining state fields at their defaults.
     */
    val `lambda$-1662556776`: @Composable () -> Unit = {
        ProfileSettingsScreen(
            ProfileSettingsUiState(
                language = AppLanguage.English,
                verificationLevel = ProfileVerificationLevel.LevelTwo,
            ),
            {},
        )
    }

    val `lambda$-259932832`: @Composable () -> Unit = {
        ProfileVerificationHelpDialog({})
    }

    /**
     * Same dialog call as the lambda above, again with an empty callback.
     */
    val `lambda$951617806`: @Composable () -> Unit = {
        ProfileVerificationHelpDialog({})
    }
}
