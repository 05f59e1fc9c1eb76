/*
 * Builds two small pieces of the payment history UI: the text label for the load-more button and a
 * notice row. Both take their strings from profileSettingsStringResource. The row pairs a tinted
 * receipt icon with supporting text in the same onSurfaceVariant colour.
 */
package com.app.pulsing.feature.settings.presentation.payment

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

/**
 * Label shown inside the "load more" button.
 */
@Composable
internal fun RowScope.PaymentHistoryLoadMoreLabel() {

    // This is the only content, so the label is just the resolved load-more string with default
    // text styling.
    PulsingText(text = profileSettingsStringResource(R.string.settings_load_more))

}

/**
 * Row with a receipt icon and the payments notice text.
 */
@Composable
internal fun PaymentHistoryNoticeRow() {

    // The children are centred vertically, so a notice that wraps to several lines stays centred
    // against the icon.
    Row(
        modifier = Modifier.padding(15.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // The fixed 36.dp slot centres the 21.dp icon, leaving 7.5.dp on each side.
        Box(
            modifier = Modifier.size(36.dp),
            contentAlignment = Alignment.Center
        ) {

            // A null contentDescription marks the icon as decorative, so screen readers announce
            // only the notice text.
            Image(
                painter = painterResource(R.drawable.ic_settings_receipt),
                contentDescription = null,
                modifier = Modifier.size(21.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant)
            )
        }

        // weight(1f) gives the text all width left after the icon box, so long notices wrap
        // instead of overflowing the row.
        PulsingText(
            text = profileSettingsStringResource(R.string.settings_payments_notice),
            modifier = Modifier
                .weight(1f)
                .padding(start = 10.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingListTypography.supporting()
        )

    }

}
