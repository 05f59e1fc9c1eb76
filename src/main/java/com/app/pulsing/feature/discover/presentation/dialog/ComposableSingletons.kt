/*
 * Holds ready-made composable lambdas that render the discovery dialogs with fixed sample inputs.
 * The help and immediate-help dialogs each appear in Persian and English. The subscription dialog
 * is built from a discoveryUpgradeContract whose enabled flag is set to true or false. The last
 * lambda lays out a sample pulse above one benefit row on the theme background. Each lambda is a
 * property of one object, so it is created once, when the object is first accessed, and fits any
 * @Composable () -> Unit slot.
 */
package com.app.pulsing.feature.discover.presentation.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource

// Preview content for the discovery dialogs.
internal object ComposableSingletonsDiscoveryDialogPreviewsKt {
    /**
     * Persian help dialog; the empty onDismiss gives the dialog nothing to do when it asks to
     * close, so the preview stays open.
     */
    internal val `lambda$176111111`: @Composable (() -> Unit) = {
        DiscoveryHelpDialog(language = AppLanguage.Persian, onDismiss = {  })
    }

    /**
     * Same help dialog in English, for comparing the two layouts and texts side by side.
     */
    internal val `lambda$1296788341`: @Composable (() -> Unit) = {
        DiscoveryHelpDialog(language = AppLanguage.English, onDismiss = {  })
    }

    /**
     * Immediate-help dialog in Persian, with the same empty dismiss callback as the help previews.
     */
    internal val `lambda$-1917050043`: @Composable (() -> Unit) = {
        DiscoveryImmediateHelpDialog(language = AppLanguage.Persian, onDismiss = {  })
    }

    internal val `lambda$-796372813`: @Composable (() -> Unit) = {
        DiscoveryImmediateHelpDialog(language = AppLanguage.English, onDismiss = {  })
    }

    /**
     * Subscription previews combine a language and the launch flag; the no-op callbacks make
     * upgrading and dismissing do nothing here.
     */
    internal val `lambda$-1197044253`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = true)
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    /**
     * Persian subscription dialog with the contract enabled, built exactly as the lambda above.
     */
    internal val `lambda$-2143422227`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = true)
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    internal val `lambda$115976835`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = true)
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    internal val `lambda$-1022744997`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = true)
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    /**
     * English subscription dialog with enabled = false, showing how the dialog renders when the
     * contract's launch flag is off.
     */
    internal val `lambda$-76367023`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = false)
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    /**
     * Persian counterpart of the disabled-contract preview.
     */
    internal val `lambda$-234928265`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = false)
        DiscoverySubscriptionDialog(
            language = AppLanguage.Persian,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    internal val `lambda$965092953`: @Composable (() -> Unit) = {
        val contract = discoveryUpgradeContract(enabled = true)
        DiscoverySubscriptionDialog(
            language = AppLanguage.English,
            upgradeContract = contract,
            onUpgrade = {  },
            onDismiss = {  },
        )
    }

    /**
     * Standalone layout of the dialog pieces rather than a full dialog. It fills the width, sits
     * on the theme background inside 24 dp padding and leaves 16 dp between children;
     * Alignment.Start follows layout direction, so it lines up on the right in a right-to-left
     * locale.
     */
    internal val `lambda$694188973`: @Composable (() -> Unit) = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.background)
                .padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The sample pulse is placed first, so it sits above the benefit row.
            DiscoveryDialogSamplePulse()
            // The benefit row pairs the pulse-match icon with the first help benefit string,
            // resolved through discoveryStringResource.
            DiscoveryDialogBenefit(
                iconRes = R.drawable.ic_discover_pulse_match,
                text = discoveryStringResource(R.string.discover_help_benefit_one),
            )
        }
    }
}
