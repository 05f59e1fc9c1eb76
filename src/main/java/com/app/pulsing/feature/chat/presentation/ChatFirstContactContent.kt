package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.designsystem.component.PulsingChatTypography
import com.app.pulsing.core.designsystem.component.PulsingText
import com.app.pulsing.core.designsystem.component.pulsingBottomActionInsets
import com.app.pulsing.core.designsystem.theme.pulsingChatColors
import com.app.pulsing.feature.chat.domain.model.ChatInitiationQuota

/**
 * Shown before the first message of a new conversation. The quota hint appears only when the
 * caller passes an enforced quota.
 */
@Composable
internal fun ChatStartHero(
    title: String,
    quota: ChatInitiationQuota?,
) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        ChatHeroIcon(MaterialTheme.colorScheme.primary)
        PulsingText(
            text = title,
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        PulsingText(
            text = chatStringResource(ChatStringIds.startBody),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingChatTypography.callout(),
            textAlign = TextAlign.Center,
        )
        quota?.let { ChatInitiationQuotaHint(quota = it) }
    }
}

/**
 * Takes the composer's place while the conversation is hidden.
 */
@Composable
internal fun ChatRestoreAction(onRestore: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .pulsingBottomActionInsets()
            .padding(horizontal = 14.dp, vertical = 8.dp),
        contentAlignment = Alignment.Center,
    ) {
        Button(onClick = onRestore, modifier = Modifier.fillMaxWidth()) {
            PulsingText(chatStringResource(ChatStringIds.restore))
        }
    }
}

@Composable
internal fun ChatFirstContactNoticeCard(notice: ChatFirstContactNotice) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(pulsingChatColors.incomingSurface, RoundedCornerShape(18.dp))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        PulsingText(
            text = chatStringResource(notice.titleResource),
            color = MaterialTheme.colorScheme.onSurface,
            style = PulsingChatTypography.callout().copy(fontWeight = FontWeight.SemiBold),
        )
        PulsingText(
            text = chatStringResource(notice.descriptionResource),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = PulsingChatTypography.caption(),
        )
    }
}
