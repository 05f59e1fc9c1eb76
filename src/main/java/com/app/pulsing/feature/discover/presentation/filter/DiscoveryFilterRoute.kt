/*
 * Shows the discovery filter editor as a full-screen dialog whose view model lives only for one
 * session id. Safe-drawing insets are read outside the dialog and passed in as fixed padding, and
 * the layout direction follows the language. A session-scoped ViewModelStoreOwner holds the view
 * model and is cleared on disposal. Every close path (system dismiss, screen dismiss and apply)
 * goes through requestClose, which shares one isClosing flag so only the first request reaches the
 * caller.
 */
package com.app.pulsing.feature.discover.presentation.filter

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.designsystem.dialog.PulsingDialog
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.repository.DiscoveryLocationCatalogRepository

@Composable
fun DiscoveryFilterDialog(
    language: AppLanguage,
    initialFilters: DiscoveryFilters,
    contract: DiscoveryFilterContract,
    locationRepository: DiscoveryLocationCatalogRepository,
    sessionId: Long,
    onDismiss: () -> Unit,
    onHelp: () -> Unit,
    onApply: (DiscoveryFilters) -> Unit,
) {
    // Read in the host composition, before entering the dialog window, and handed to
    // DiscoveryFilterSafeArea as plain Dp values.
    val rootInsets = WindowInsets.safeDrawing.asPaddingValues()
    val rootTop = rootInsets.calculateTopPadding()
    val rootBottom = rootInsets.calculateBottomPadding()
    // Keyed on sessionId, so a new session id builds a fresh owner; the old owner then leaves the
    // effect below and its store is cleared, discarding the previous view model.
    val sessionOwner = remember(sessionId) { DiscoveryFilterViewModelStoreOwner() }
    DisposableEffect(sessionOwner) {
        onDispose {
            // Also runs when the dialog leaves composition, so the view model never outlives the
            // dialog.
            sessionOwner.viewModelStore.clear()
        }
    }
    // Re-created as false for each new session, so a reopened dialog can be closed again.
    var isClosing by remember(sessionId) { mutableStateOf(false) }

    CompositionLocalProvider(
        LocalLayoutDirection provides if (language.isRightToLeft) {
            LayoutDirection.Rtl
        } else {
            LayoutDirection.Ltr
        },
    ) {
        PulsingDialog(
            onDismissRequest = {
                requestClose(
                    isClosing = { isClosing },
                    setClosing = { isClosing = it },
                    close = onDismiss,
                    apply = onApply,
                    result = DiscoveryFilterCloseRequest.Dismiss,
                )
            },
            properties = DialogProperties(
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            CompositionLocalProvider(LocalViewModelStoreOwner provides sessionOwner) {
                DiscoveryFilterStringsProvider(language = language) {
                    // For example, session 7 gives "discovery-filter-7", so each session's view
                    // model is stored under its own key.
                    val viewModelKey = "discovery-filter-$sessionId"
                    val viewModelFactory = DiscoveryFilterViewModel.factory(
                        language = language,
                        initialFilters = initialFilters,
                        contract = contract,
                        locations = locationRepository,
                    )
                    // Resolved from sessionOwner via LocalViewModelStoreOwner. The factory runs
                    // only when no view model exists under the key, so new initialFilters within
                    // the same session don't reach an existing instance; only language is
                    // forwarded, by the effect below.
                    val viewModel = viewModel<DiscoveryFilterViewModel>(
                        key = viewModelKey,
                        factory = viewModelFactory,
                    )
                    val state = viewModel.state.collectAsStateWithLifecycle().value
                    // Runs on first composition and again on each language change. The view model
                    // gets LanguageChanged before activate.
                    LaunchedEffect(language) {
                        viewModel.onAction(DiscoveryFilterAction.LanguageChanged(language))
                        viewModel.activate()
                    }
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background,
                    ) {
                        DiscoveryFilterSafeArea(
                            topInset = rootTop,
                            bottomInset = rootBottom,
                        ) {
                            // appliedFilters() is read when onApply fires, before requestClose
                            // checks the flag. A second tap still reads it, but that result is
                            // dropped.
                            DiscoveryFilterScreen(
                                state = state,
                                onAction = viewModel::onAction,
                                onDismiss = {
                                    requestClose(
                                        isClosing = { isClosing },
                                        setClosing = { isClosing = it },
                                        close = onDismiss,
                                        apply = onApply,
                                        result = DiscoveryFilterCloseRequest.Dismiss,
                                    )
                                },
                                onHelp = onHelp,
                                onApply = {
                                    requestClose(
                                        isClosing = { isClosing },
                                        setClosing = { isClosing = it },
                                        close = onDismiss,
                                        apply = onApply,
                                        result = DiscoveryFilterCloseRequest.Apply(
                                            viewModel.appliedFilters(),
                                        ),
                                    )
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}

// Only the first close request is honoured; later ones are ignored while the dialog closes.
private fun requestClose(
    isClosing: () -> Boolean,
    setClosing: (Boolean) -> Unit,
    close: () -> Unit,
    apply: (DiscoveryFilters) -> Unit,
    result: DiscoveryFilterCloseRequest,
) {
    // The flag is read through a lambda, so each call sees the current state value rather than the
    // one captured at composition.
    if (isClosing()) return
    // Set before any callback runs, so a request triggered while the callback is running returns
    // early.
    setClosing(true)
    // Exactly one callback fires. The Apply path passes the filters on and does not also call
    // close.
    when (result) {
        DiscoveryFilterCloseRequest.Dismiss -> close()
        is DiscoveryFilterCloseRequest.Apply -> apply(result.filters)
    }
}

@Composable
private fun DiscoveryFilterSafeArea(
    topInset: Dp,
    bottomInset: Dp,
    content: @Composable () -> Unit,
) {
    // Only top and bottom are applied; horizontal insets are left to the content.
    val safeInsets = PaddingValues(top = topInset, bottom = bottomInset)
    // padding comes before consumeWindowInsets, so descendants that use inset modifiers don't add
    // the same top and bottom insets a second time.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(safeInsets)
            .consumeWindowInsets(safeInsets),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
