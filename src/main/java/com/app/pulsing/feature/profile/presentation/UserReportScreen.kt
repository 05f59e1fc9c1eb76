/*
 * Builds the screen for reporting a user. A route composable creates a view model, collects its
 * state and hands it to a stateless screen. The screen lists report reasons, an optional
 * description field and a send button. Reason selection, description edits and submission go back
 * to the view model through method references. On success the route shows a sent message and
 * navigates back, and on failure it reports an error. While state.loading is true, the close
 * button, the reason choices, the description field and the back press are all blocked, so the
 * user cannot leave mid-submit.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.PulsingProfileField
import com.app.pulsing.core.designsystem.component.PulsingProfileStepHeader
import com.app.pulsing.core.designsystem.component.PulsingProfileVisibilityChoice
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissal
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.navigation.PulsingModalNavigationIcon
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.feature.profile.R
import com.app.pulsing.feature.profile.domain.model.ReportReason
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository

@Composable
fun UserReportRoute(
    userId: String,
    openNonce: Long,
    language: AppLanguage,
    repository: UserReportRepository,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onSuccess: (String) -> Unit,
    onError: (String) -> Unit,
) {
    val copy = profileCopy(language)
    // The key embeds openNonce, so a new nonce yields a fresh view model with empty state, while
    // the same nonce reuses the existing instance. The factory runs only when an instance is
    // created, so userId, language, repository and the callbacks are fixed at that moment; later
    // recompositions with other values do not reach an existing instance.
    val viewModel = viewModel<UserReportViewModel>(
        key = "user-report-$openNonce",
        factory = object : ViewModelProvider.Factory {
            // The unchecked cast holds because viewModel<UserReportViewModel> only ever requests
            // that class from this factory.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                // The last two arguments are the success and error callbacks. A blank error
                // message, such as "" or "  ", is replaced by copy.loadError so the user always
                // sees some text.
                return UserReportViewModel(
                    userId,
                    language,
                    repository,
                    {
                        // The sent message is raised before onBack, so it is issued while this
                        // screen is still the current destination.
                        onSuccess(copy.reportSent)
                        onBack()
                    },
                    { message ->
                        onError(message.ifBlank { copy.loadError })
                    },
                ) as T
            }
        },
    )
    // Collection pauses while the lifecycle is below STARTED and resumes with the latest state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    UserReportScreen(
        state = state,
        language = language,
        copy = copy,
        onBack = onBack,
        onOpenSettings = onOpenSettings,
        onSelectReason = viewModel::select,
        onDescriptionChange = viewModel::updateDescription,
        onSubmit = viewModel::submit,
    )
}

/**
 * Holds no state of its own; everything it shows comes from state and everything it does goes out
 * through the callbacks.
 */
@Composable
fun UserReportScreen(
    state: UserReportState,
    language: AppLanguage,
    copy: ProfileCopy,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onSelectReason: (ReportReason) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onSubmit: () -> Unit,
) {
    // The same dismiss action is shared by close, submit, drag and tap handling below, and it also
    // runs when the screen leaves composition.
    val dismissKeyboard = rememberPulsingKeyboardDismissAction()
    PulsingKeyboardDismissOnDispose(dismissKeyboard)
    // Swallow back presses while a report is being submitted.
    BackHandler(enabled = state.loading) {}
    // Zero content insets mean the padding passed to the content comes only from the top and
    // bottom bars, not from system bars.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            PulsingModalTopNavigationBar(
                closeContentDescription = profileStringResource(language, R.string.profile_report_close),
                settingsContentDescription = copy.settings,
                onClose = { dismissKeyboard(); onBack() },
                onSettings = onOpenSettings,
                navigationIcon = PulsingModalNavigationIcon.Close,
                navigationEnabled = !state.loading,
            )
        },
        bottomBar = {
            UserReportBottomAction(
                enabled = state.reason != null,
                loading = state.loading,
                label = copy.sendReport,
                onClick = { dismissKeyboard(); onSubmit() },
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        UserReportContent(
            state = state,
            language = language,
            copy = copy,
            padding = padding,
            dismissKeyboard = dismissKeyboard,
            onSelectReason = onSelectReason,
            onDescriptionChange = onDescriptionChange,
        )
    }
}

/**
 * Reasons are disabled during loading, so the selection cannot change while a submit is in flight.
 */
@Composable
private fun UserReportContent(
    state: UserReportState,
    language: AppLanguage,
    copy: ProfileCopy,
    padding: PaddingValues,
    dismissKeyboard: () -> Unit,
    onSelectReason: (ReportReason) -> Unit,
    onDescriptionChange: (String) -> Unit,
) {
    // The Scaffold padding sits outside the scroll so the bars never cover content, while the
    // inner 24/20 dp padding sits inside it and scrolls with the content.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .pulsingKeyboardDismissOnUserDrag(dismissKeyboard)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 24.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        PulsingProfileStepHeader(
            title = copy.reportTitle,
            description = copy.additionalDetailsSubtitle,
            modifier = Modifier.pulsingKeyboardDismissal(dismissKeyboard),
        )
        Column(
            modifier = Modifier.pulsingKeyboardDismissal(dismissKeyboard),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // There is one choice per enum entry, in declaration order. Because selected compares
            // each entry with state.reason, at most one is highlighted, and none is highlighted
            // while the reason is null.
            ReportReason.entries.forEach { reason ->
                PulsingProfileVisibilityChoice(
                    title = reason.label(language),
                    description = reason.supportingLabel(language),
                    selected = state.reason == reason,
                    icon = painterResource(R.drawable.ic_profile_report),
                    onClick = { onSelectReason(reason) },
                    enabled = !state.loading,
                )
            }
        }
        Spacer(Modifier.height(22.dp))
        // The label joins the two strings, for example "Description (optional)". Input is capped
        // at 300 characters by the field's maxLength.
        PulsingProfileField(
            label = "${copy.reportDescription} (${copy.optional})",
            description = copy.additionalDetailsDescription,
            value = state.description,
            onValueChange = onDescriptionChange,
            placeholder = copy.additionalDetailsPlaceholder,
            language = language,
            modifier = Modifier.fillMaxWidth(),
            multiline = true,
            maxLength = 300,
            enabled = !state.loading,
        )
        // Leaves space under the field so it does not sit flush against the bottom bar when
        // scrolled to the end.
        Spacer(Modifier.height(16.dp))
    }
}
