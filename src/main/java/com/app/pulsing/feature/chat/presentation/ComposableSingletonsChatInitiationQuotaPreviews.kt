/*
 * Holds single shared composable lambdas that show the chat initiation quota UI in three setups.
 * One setup is a plain quota hint in Persian. The other two are the locked state in English with
 * 16.dp padding and in Persian with 24.dp padding. Each outer lambda wraps an inner one in
 * ChatStringsProvider, which sets the language its strings resolve in. Fields are read only when a
 * lambda runs, not while the object is being built. Because of that, an outer lambda can name an
 * inner field declared below it.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

@OptIn(androidx.compose.runtime.ComposeCompilerApi::class)
internal object `ComposableSingletons$ChatInitiationQuotaPreviewsKt` {
    val `lambda$269894075`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        269894075,
        false,
        @Composable {
            // Shows the hint using chatPreviewInitiationQuota with its default arguments.
            ChatInitiationQuotaHint(
                quota = chatPreviewInitiationQuota()
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$569851308`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        569851308,
        false,
        @Composable {
            ChatStringsProvider(
                language = com.app.pulsing.core.common.AppLanguage.Persian,
                content = `lambda$269894075`
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$-365719186`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        -365719186,
        false,
        @Composable {
            // hasReachedLifetimeLimit = true builds the quota for the limit-reached case that the
            // locked state presents.
            val quota = chatPreviewInitiationQuota(
                hasReachedLifetimeLimit = true
            )
            // Resolves the upgrade surface with subscriptions enabled and Play billing available,
            // and passes the result to the locked state.
            val upgradeSurface = com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract.resolve(
                subscriptionEnabled = true,
                hasPlayBilling = true
            )
            // onViewPlans is an empty lambda, so tapping the plans action here does nothing.
            ChatInitiationQuotaLockedState(
                quota = quota,
                upgradeSurface = upgradeSurface,
                onViewPlans = {},
                modifier = androidx.compose.ui.Modifier.padding(16.dp)
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$130372895`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        130372895,
        false,
        @Composable {
            ChatStringsProvider(
                language = com.app.pulsing.core.common.AppLanguage.English,
                content = `lambda$-365719186`
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$800592367`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        800592367,
        false,
        @Composable {
            // Refers to the field declared below. This works because the value is read only when
            // this lambda runs, after the object has set every field.
            ChatStringsProvider(
                language = com.app.pulsing.core.common.AppLanguage.Persian,
                content = `lambda$304500286`
            )
        }
    ) as (@Composable () -> Unit)

    val `lambda$304500286`: @Composable () -> Unit = androidx.compose.runtime.internal.composableLambdaInstance(
        304500286,
        false,
        @Composable {
            val quota = chatPreviewInitiationQuota(
                hasReachedLifetimeLimit = true
            )
            val upgradeSurface = com.app.pulsing.core.designsystem.component.PulsingSubscriptionUpgradeSurfaceContract.resolve(
                subscriptionEnabled = true,
                hasPlayBilling = true
            )
            // Matches the English locked-state lambda except for the 24.dp padding, and it takes
            // Persian strings from its wrapper.
            ChatInitiationQuotaLockedState(
                quota = quota,
                upgradeSurface = upgradeSurface,
                onViewPlans = {},
                modifier = androidx.compose.ui.Modifier.padding(24.dp)
            )
        }
    ) as (@Composable () -> Unit)
}
