/*
 * Shows a suspended-account dialog whose body is a message followed by two tappable support rows,
 * one for Telegram and one for Bale. AccountSuspendedDialog fills PulsingDialogFrame with a red
 * logout primary action and passes AccountSuspendedContent as its body. Each support row gets the
 * caller's click handler or, when none is given, a lambda that opens the matching support URL
 * through openSupportUrl. SupportRow draws a single rounded, optionally clickable row with a logo,
 * a label and a handle.
 */
package com.app.pulsing.core.designsystem.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.R
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.theme.PulsingColors

/**
 * Fallback targets, used only when the caller passes no Telegram or Bale click handler.
 */
private const val telegramSupportUrl = "https://t.me/examplehelpdesk"
private const val baleSupportUrl = "https://ble.ir/examplehelpdesk"

/**
 * "Your account is suspended" modal with Telegram and Bale support links.
 * When no click handler is given, a support link opens the matching URL.
 */
@Composable
fun AccountSuspendedDialog(
    title: String,
    subtitle: String,
    message: String,
    actionLabel: String,
    onAction: () -> Unit,
    dismissible: Boolean = true,
    onDismiss: (() -> Unit)? = null,
    telegramSupportLabel: String = "پشتیبانی تلگرام",
    baleSupportLabel: String = "پشتیبانی در بله",
    onTelegramClick: (() -> Unit)? = null,
    onBaleClick: (() -> Unit)? = null,
) {
    // The context is read during composition because the fallback lambdas run later from click
    // callbacks, where LocalContext cannot be read.
    val context = LocalContext.current
    // When dismissible is false, null goes to the frame as onDismiss even if the caller supplied a
    // handler.
    PulsingDialogFrame(
        title = title,
        subtitle = subtitle,
        icon = PulsingDialogIcons.Suspend,
        primaryText = actionLabel,
        onPrimary = onAction,
        primaryIcon = PulsingDialogIcons.Logout,
        primaryContainerColor = PulsingColors.destructiveRed,
        primaryContentColor = Color.White,
        onDismiss = if (dismissible) onDismiss else null,
    ) {
        // Because both handlers are resolved with a fallback here, the two rows in this dialog are
        // always clickable.
        AccountSuspendedContent(
            message = message,
            telegramSupportLabel = telegramSupportLabel,
            baleSupportLabel = baleSupportLabel,
            onTelegramClick = onTelegramClick ?: { openSupportUrl(context, telegramSupportUrl) },
            onBaleClick = onBaleClick ?: { openSupportUrl(context, baleSupportUrl) },
        )
    }
}

/**
 * Called on its own with null handlers, the rows render without a click target, since the URL
 * fallback lives only in AccountSuspendedDialog. It emits its children with no wrapping layout, so
 * their arrangement comes from the caller's content slot.
 */
@Composable
fun AccountSuspendedContent(
    message: String,
    telegramSupportLabel: String,
    baleSupportLabel: String,
    onTelegramClick: (() -> Unit)? = null,
    onBaleClick: (() -> Unit)? = null,
) {
    PulsingText(
        text = message,
        style = PulsingDialogTypography.body(),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
    // The 14dp top padding separates the first row from the message, and the second row uses 8dp.
    // Both rows show the same fixed handle as subtitle.
    SupportRow(
        title = telegramSupportLabel,
        subtitle = "examplehelpdesk",
        modifier = Modifier.padding(top = 14.dp),
        onClick = onTelegramClick,
    )
    SupportRow(
        title = baleSupportLabel,
        subtitle = "examplehelpdesk",
        modifier = Modifier.padding(top = 8.dp),
        showBaleLogo = true,
        onClick = onBaleClick,
    )
}

@Composable
private fun SupportRow(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
    showBaleLogo: Boolean = false,
    onClick: (() -> Unit)? = null,
) {
    // Modifier order matters: the caller's padding comes first, so it sits outside the background
    // and touch area, while the inner 12dp padding comes after clickable, so the whole rounded
    // card is the touch target.
    Row(
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant,
                RoundedCornerShape(18.dp),
            )
            .then(
                if (onClick != null) Modifier.clickable(
                    role = Role.Button,
                    onClick = onClick,
                ) else Modifier
            )
            .padding(12.dp),
    ) {
        // Bale uses its bitmap logo, Telegram the vector dialog icon
        if (showBaleLogo) {
            // The logo is decorative; the title text carries the meaning for accessibility.
            Image(
                painter = painterResource(R.drawable.bale_logo),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
            )
        } else {
            DialogIcon(icon = PulsingDialogIcons.Telegram, modifier = Modifier.size(28.dp))
        }
        Column {
            PulsingText(text = title, style = PulsingDialogTypography.supporting())
            PulsingText(
                text = subtitle,
                style = PulsingDialogTypography.supporting(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
    }
}

/**
 * If no installed app resolves the view intent, the call quietly does nothing instead of throwing.
 */
private fun openSupportUrl(context: Context, url: String) {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    if (intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    }
}
