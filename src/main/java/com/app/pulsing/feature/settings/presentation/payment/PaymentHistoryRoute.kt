/*
 * Renders a paged list of past payments and refunds for the settings area, and formats their dates
 * and amounts. PaymentHistoryRoute gets a view model built from the language and repository and
 * triggers load when it enters composition. It then passes the collected uiState to
 * PaymentHistoryScreen, which picks a loading, error, empty or content branch. PaymentContent
 * draws one PaymentCard per item and, while nextCursor is non-null, a progress box or a load-more
 * button. The plain helpers formatSettingsDate and localizedPaymentUnit read no Compose state, so
 * they can be called outside composition.
 */
package com.app.pulsing.feature.settings.presentation.payment

import android.icu.util.Calendar
import android.icu.util.TimeZone
import android.icu.util.ULocale
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingContentLoadingIndicator
import com.app.pulsing.core.designsystem.component.PulsingListTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryItem
import com.app.pulsing.feature.settings.domain.model.PaymentRefundMode
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.presentation.common.SettingsDivider
import com.app.pulsing.feature.settings.presentation.common.SettingsLoading
import com.app.pulsing.feature.settings.presentation.common.SettingsMessage
import com.app.pulsing.feature.settings.presentation.common.SettingsPageHeader
import com.app.pulsing.feature.settings.presentation.common.SettingsPageScaffold
import com.app.pulsing.feature.settings.presentation.common.SettingsTonalCard
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource
import java.text.NumberFormat
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Twelve month labels indexed directly by ICU's zero-based Calendar.MONTH in formatSettingsDate,
 * so index 0 is the calendar's first month; the list must keep exactly 12 entries in calendar
 * order or the lookup throws or mislabels.
 */
private val PersianMonthNames = listOf(
    "\u0641\u0631\u0648\u0631\u062f\u06cc\u0646", "\u0627\u0631\u062f\u06cc\u0628\u0647\u0634\u062a", "\u062e\u0631\u062f\u0627\u062f", "\u062a\u06cc\u0631",
    "\u0645\u0631\u062f\u0627\u062f", "\u0634\u0647\u0631\u06cc\u0648\u0631", "\u0645\u0647\u0631", "\u0622\u0628\u0627\u0646",
    "\u0622\u0630\u0631", "\u062f\u06cc", "\u0628\u0647\u0645\u0646", "\u0627\u0633\u0641\u0646\u062f",
)

/**
 * viewModel() returns the existing instance for the current owner and uses the factory only when
 * it creates one, so a later change to language or repository does not rebuild the view model.
 */
@Composable
fun PaymentHistoryRoute(language: AppLanguage, repository: PaymentHistoryRepository, onBack: () -> Unit) {
    val viewModel: PaymentHistoryViewModel = viewModel(factory = PaymentHistoryViewModel.factory(language, repository))
    // The first page loads each time the route enters composition, so a return after a purchase
    // shows it.
    LaunchedEffect(viewModel) { viewModel.load() }
    // Collection and the whole screen sit inside this provider built for language, so every
    // profileSettingsStringResource call below runs within it.
    ProfileSettingsStringsProvider(language) {
        // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
        // resumes on return, picking up the latest state then.
        val state by viewModel.uiState.collectAsStateWithLifecycle()
        // The same load used on entry doubles as the retry action, so a retry repeats the
        // first-page request rather than a next-page one.
        PaymentHistoryScreen(language, state, onBack, viewModel::load, viewModel::loadMore)
    }
}

/**
 * The when takes the first matching branch, so loading beats everything and the retry message
 * appears only when a failure left no items. A failure with items already present falls through to
 * content, keeping the list visible. Example: loading false, failed true, two items →
 * PaymentContent.
 */
@Composable
fun PaymentHistoryScreen(
    language: AppLanguage,
    state: PaymentHistoryUiState,
    onBack: () -> Unit,
    onRetry: () -> Unit,
    onLoadMore: () -> Unit,
) {
        SettingsPageScaffold(onBack = onBack) {
            // The page scrolls as one column and the cards are added with forEach rather than a
            // lazy list, so every loaded card is composed at once.
            Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 64.dp)) {
                SettingsPageHeader(profileSettingsStringResource(R.string.settings_payments_title), profileSettingsStringResource(R.string.settings_payments_body))
                when {
                    state.loading -> SettingsLoading()
                    state.failed && state.items.isEmpty() -> SettingsMessage(
                        profileSettingsStringResource(R.string.settings_error),
                        profileSettingsStringResource(R.string.settings_retry),
                        onRetry,
                    )
                    // This branch is reached only when loading is false and the failed-and-empty
                    // case did not match, so it shows for a non-failed state with no items.
                    state.items.isEmpty() -> SettingsMessage(profileSettingsStringResource(R.string.settings_empty))
                    else -> PaymentContent(language, state, onLoadMore)
                }
            }
    }
}

@Composable
private fun PaymentContent(
    language: AppLanguage,
    state: PaymentHistoryUiState,
    onLoadMore: () -> Unit,
) {
    PaymentInformationCard()
    Column(Modifier.padding(top = 22.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
        state.items.forEach { item -> PaymentCard(language, item) }
    }
    // A non-null nextCursor is the only signal that more pages exist; once it is null, neither
    // spinner nor button appears. While loadingMore is true, the button is replaced by the
    // indicator, so it cannot be tapped again for the same page.
    state.nextCursor?.let {
        if (state.loadingMore) {
            Box(
                modifier = Modifier.fillMaxWidth().height(88.dp),
                contentAlignment = Alignment.Center,
            ) {
                PulsingContentLoadingIndicator()
            }
        } else {
            Button(
                onClick = onLoadMore,
                modifier = Modifier.fillMaxWidth().padding(24.dp),
            ) { PaymentHistoryLoadMoreLabel() }
        }
    }
}

@Composable
private fun PaymentInformationCard() {
    SettingsTonalCard(cornerRadius = 18.dp, highlighted = true) {
        Row(verticalAlignment = Alignment.Top) {
            PulsingText(profileSettingsStringResource(R.string.settings_payment_info_body))
        }
    }
}

/**
 * A refunded item shows its refund money, refund date and refund labels in place of the purchase
 * values; a null item.refund selects the purchase side at every point.
 */
@Composable
private fun PaymentCard(language: AppLanguage, item: PaymentHistoryItem) {
    // Example: a refund whose money.total is 50000 on a purchase whose total is 150000 displays
    // 50,000, the refunded figure.
    val money = item.refund?.money ?: item.money
    SettingsTonalCard(cornerRadius = 22.dp) {
        Column(Modifier.padding(18.dp)) {
            Row(verticalAlignment = Alignment.Top) {
                Image(
                    painter = painterResource(R.drawable.ic_settings_receipt),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
                    modifier = Modifier.size(22.dp),
                )
                Column(Modifier.weight(1f).padding(start = 9.dp)) {
                    PulsingText(item.subscription.title, style = PulsingListTypography.primary().copy(fontWeight = FontWeight.SemiBold))
                    PulsingText(
                        "${item.subscription.durationTitle} · ${profileSettingsStringResource(R.string.settings_receipt_number, item.receiptNumber)}",
                        modifier = Modifier.padding(top = 3.dp),
                        style = PulsingListTypography.supporting(),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                PaymentStatus(item)
            }
            SettingsDivider(Modifier.padding(vertical = 14.dp))
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Label and value switch together: a refunded item shows refundedAt under the
                // refund-date label, otherwise purchasedAt under the purchase-date label.
                PaymentDetail(
                    if (item.refund == null) R.string.settings_purchase_date else R.string.settings_refund_date,
                    formatSettingsDate(item.refund?.refundedAt ?: item.purchasedAt, language),
                    Modifier.weight(1f),
                    icon = R.drawable.ic_settings_calendar,
                )
                // Expiry is formatted date-only; a null expiresAt shows the not-available string
                // instead.
                PaymentDetail(
                    R.string.settings_expiry_date,
                    item.subscription.expiresAt?.let { formatSettingsDate(it, language, includesTime = false) } ?: profileSettingsStringResource(R.string.settings_not_available),
                    Modifier.weight(1f),
                    icon = R.drawable.ic_settings_calendar,
                )
            }
            Row(
                Modifier.fillMaxWidth().padding(top = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                PaymentDetail(
                    R.string.settings_payment_method,
                    item.paymentMethod.title,
                    Modifier.weight(1f),
                    icon = R.drawable.ic_settings_card,
                )
                // The amount is the US-grouped integer, a space, then the unit, which
                // localizedPaymentUnit swaps for the localized toman label only in Persian.
                PaymentDetail(
                    if (item.refund == null) R.string.settings_payment_amount else R.string.settings_refund_amount,
                    formatAmount(money.total) + " " + localizedPaymentUnit(
                        language,
                        money.unit,
                        profileSettingsStringResource(R.string.settings_toman),
                    ),
                    Modifier.weight(1f),
                    highlighted = true,
                )
            }
        }
    }
}

/**
 * Colour depends only on status.key being "paid", while the text depends on the refund mode. A
 * refunded item whose status key is still "paid" is therefore drawn in primary with a refund
 * label.
 */
@Composable
private fun PaymentStatus(item: PaymentHistoryItem) {
    val paid = item.status.key == "paid"
    // This when is used as a value with no else, so it must cover null and every
    // PaymentRefundMode; a new mode stops it compiling until it is handled.
    val text = when (item.refund?.mode) {
        null -> item.status.title
        PaymentRefundMode.Full -> profileSettingsStringResource(R.string.settings_refund_full)
        PaymentRefundMode.Partial -> profileSettingsStringResource(R.string.settings_refund_partial)
    }
    val color = if (paid) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
    // RoundedCornerShape(50) means 50 percent corners, giving a pill; the fill is the text colour
    // at 10 percent alpha.
    PulsingText(
        text,
        Modifier
            .background(color.copy(alpha = .10f), RoundedCornerShape(50))
            .padding(horizontal = 9.dp, vertical = 6.dp),
        color = color,
        style = PulsingListTypography.compact().copy(fontWeight = FontWeight.SemiBold),
    )
}

/**
 * label and icon are resource ids resolved here, while value arrives already formatted. Without an
 * icon, the label gets no start padding, so it lines up with the value under it.
 */
@Composable
private fun PaymentDetail(
    label: Int,
    value: String,
    modifier: Modifier = Modifier,
    icon: Int? = null,
    highlighted: Boolean = false,
) {
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            icon?.let {
                Image(
                    painter = painterResource(it),
                    contentDescription = null,
                    colorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurfaceVariant),
                    modifier = Modifier.size(19.dp),
                )
            }
            PulsingText(
                profileSettingsStringResource(label),
                Modifier.padding(start = if (icon == null) 0.dp else 6.dp),
                style = PulsingListTypography.supporting(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        PulsingText(
            value,
            Modifier.padding(top = 5.dp),
            style = PulsingListTypography.supporting().copy(
                fontWeight = if (highlighted) FontWeight.SemiBold else FontWeight.Normal,
            ),
            color = MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Only Persian with a unit equal to "toman" in any letter case, such as "TOMAN", returns
 * tomanLabel; English or any other unit returns the unit string unchanged.
 */
fun localizedPaymentUnit(language: AppLanguage, unit: String, tomanLabel: String): String =
    if (language == AppLanguage.Persian && unit.equals("toman", ignoreCase = true)) {
        tomanLabel
    } else {
        unit
    }

/**
 * Parses value as an ISO-8601 instant and renders it in zoneId, by default the device zone.
 * English uses a fixed US pattern: abbreviated month, day, four-digit year, then 24-hour time when
 * includesTime is true. Every other language goes through an ICU calendar with the persian
 * keyword.
 */
fun formatSettingsDate(
    value: String,
    language: AppLanguage,
    includesTime: Boolean = true,
    zoneId: ZoneId = ZoneId.systemDefault(),
): String {
    // If parsing fails, the raw string is returned unchanged, so a malformed or differently shaped
    // date still shows instead of throwing.
    val instant = runCatching { Instant.parse(value) }.getOrNull() ?: return value
    if (language == AppLanguage.English) {
        val pattern = if (includesTime) "MMM d, yyyy · HH:mm" else "MMM d, yyyy"
        return DateTimeFormatter.ofPattern(pattern, Locale.US).withZone(zoneId).format(instant)
    }
    // The ICU calendar uses the same zone id as the English branch, and the locale's calendar
    // keyword makes DAY_OF_MONTH, MONTH and YEAR come out in that calendar's fields.
    val calendar = Calendar.getInstance(
        TimeZone.getTimeZone(zoneId.id),
        ULocale("fa_IR@calendar=persian"),
    ).apply { timeInMillis = instant.toEpochMilli() }
    // Day and year go through Kotlin string templates, so they print with ASCII digits; the month
    // name comes from the list by zero-based MONTH.
    val date = "${calendar.get(Calendar.DAY_OF_MONTH)} ${PersianMonthNames[calendar.get(Calendar.MONTH)]} ${calendar.get(Calendar.YEAR)}"
    if (!includesTime) return date
    // Locale.US keeps the time digits ASCII and %02d pads each field, so 9 hours 5 minutes prints
    // as 09:05.
    val time = String.format(
        Locale.US,
        "%02d:%02d",
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE),
    )
    return "$date · $time"
}

/**
 * Uses US grouping with no fraction digits whatever the device locale, so 1500000 becomes
 * 1,500,000.
 */
private fun formatAmount(value: Long): String = NumberFormat.getIntegerInstance(Locale.US).format(value)
