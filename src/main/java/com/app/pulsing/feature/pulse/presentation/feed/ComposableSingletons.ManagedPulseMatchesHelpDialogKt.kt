/*
 * Holds five fixed composable lambdas, each drawing a single swatch: three call PulseToneSwatch
 * with a subscription tone, and two call VerificationSwatch.
 */
package com.app.pulsing.feature.pulse.presentation.feed

import androidx.compose.runtime.Composable
import com.app.pulsing.core.designsystem.theme.PulsingSubscriptionTone

// Shared swatch slots shown next to the entries of the managed pulse matches help dialog.
internal object `ComposableSingletons$ManagedPulseMatchesHelpDialogKt` {
  /**
   * Draws the Gold tone swatch; the next two draw Default and Featured.
   */
  internal val `lambda$496776963`: @Composable () -> Unit = {
          PulseToneSwatch(PulsingSubscriptionTone.Gold)
      }
  internal val `lambda$1747831547`: @Composable () -> Unit = {
          PulseToneSwatch(PulsingSubscriptionTone.Default)
      }
  internal val `lambda$662473722`: @Composable () -> Unit = {
          PulseToneSwatch(PulsingSubscriptionTone.Featured)
      }
  /**
   * VerificationSwatch with false here and true in the next lambda.
   */
  internal val `lambda$-1461777924`: @Composable () -> Unit = {
          VerificationSwatch(false)
      }
  internal val `lambda$-376420099`: @Composable () -> Unit = {
          VerificationSwatch(true)
      }
}
