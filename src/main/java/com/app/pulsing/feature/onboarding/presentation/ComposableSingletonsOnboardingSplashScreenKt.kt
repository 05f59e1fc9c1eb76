/*
 * Holds four composable lambdas, each rendering a splash composable with a fixed language and the
 * version string "1.0.0". OnboardingSplashScreen and OnboardingStartupSplash each get one Persian
 * and one English variant.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal object `ComposableSingletons$OnboardingSplashScreenKt`
{
    val `lambda$1172791858`: @Composable () -> Unit = {
        OnboardingSplashScreen(
            AppLanguage.Persian,
            "1.0.0"
        )
    }
    
    val `lambda$733598552`: @Composable () -> Unit = {
        OnboardingSplashScreen(
            AppLanguage.English,
            "1.0.0"
        )
    }
    
    // The startup splash gets the same Persian and English pairing as the two lambdas above.
    val `lambda$2140141299`: @Composable () -> Unit = {
        OnboardingStartupSplash(
            AppLanguage.Persian,
            "1.0.0"
        )
    }
    
    val `lambda$-1036311945`: @Composable () -> Unit = {
        OnboardingStartupSplash(
            AppLanguage.English,
            "1.0.0"
        )
    }
}
