/*
 * Hosts a single profile edit page. It seeds a local draft from the loaded editor for the given
 * destination, renders the matching page editor and tracks whether the draft differs from the
 * editor. Leaving the page calls onBack directly when nothing changed, and otherwise hands the
 * page, draft, copy and onBack to onSave. The draft lives only in this composable until onSave
 * receives it. While state.saving is true, Back, settings and all pointer input are swallowed, and
 * the keyboard is dismissed when scrolling starts or the page is disposed.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.ime
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.canonicalBirthDateForLanguage
import com.app.pulsing.core.common.latestAllowedBirthDate
import com.app.pulsing.core.common.profileUsernameDisplayValue
import com.app.pulsing.core.designsystem.component.PulsingProfileStepHeader
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissOnUserDrag
import com.app.pulsing.core.designsystem.component.pulsingKeyboardDismissal
import com.app.pulsing.core.designsystem.component.PulsingKeyboardDismissOnDispose
import com.app.pulsing.core.designsystem.component.rememberPulsingKeyboardDismissAction
import com.app.pulsing.core.designsystem.navigation.PulsingModalTopNavigationBar
import com.app.pulsing.feature.profile.domain.model.ProfileEditor

@Composable
fun EditProfileChildScaffold(
    destination: ProfileEditDestination,
    language: AppLanguage,
    state: EditProfileState,
    copy: ProfileCopy,
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onSave: (
        EditPage,
        EditDraft,
        ProfileCopy,
        () -> Unit
    ) -> Unit
) {
    // requireNotNull throws IllegalArgumentException when state.editor is null, so callers must
    // show this scaffold only once an editor is loaded.
    val editor = requireNotNull(state.editor)
    val keyboard = rememberPulsingKeyboardDismissAction()

    val scrollState = rememberScrollState()

    val density = LocalDensity.current
    val imeBottom = WindowInsets.ime.getBottom(density)
    // Keyed on destination, so switching to another page resets the username focus flag to false.
    var usernameFocused by remember(destination) { mutableStateOf(false) }

    PulsingKeyboardDismissOnDispose(keyboard)

    // Watches isScrollInProgress as a flow and dismisses the keyboard each time a scroll starts,
    // whether the user or scrollTo below started it.
    LaunchedEffect(scrollState, keyboard) {
        snapshotFlow { scrollState.isScrollInProgress }
            .collect { scrolling ->
                if (scrolling) {
                    keyboard()
                }
            }
    }

    // Restarts whenever one of these keys changes. This includes the IME height changing or
    // maxValue growing as imePadding shrinks the viewport, so the column keeps being pushed to its
    // end while the keyboard animates in.
    LaunchedEffect(
        destination,
        usernameFocused,
        imeBottom,
        scrollState.maxValue
    ) {
        // All three conditions are required. For example, on Identity with the username focused
        // but imeBottom at 0 (keyboard hidden), no scroll happens.
        if (
            destination == ProfileEditDestination.Identity &&
            usernameFocused &&
            imeBottom > 0
        ) {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }

    // Keyed on destination and editor, so a new editor instance re-seeds the draft and discards
    // any local edits.
    var draft by remember(
        destination,
        editor
    ) {
        mutableStateOf(
            initialDraft(
                destination = destination,
                editor = editor,
                language = language
            )
        )
    }

    // Relies on EditPage having a constant with the same name as each destination it is called
    // for.
    val page = destination.editPage()
    // Recomputed on every recomposition from the current draft, so it reflects each keystroke.
    val isChanged = isEditDraftChanged(
        editor = editor,
        page = page,
        draft = draft
    )

    // The keyboard is dismissed even while saving, but nothing else happens until state.saving is
    // false. When there are changes, onBack is passed to onSave as its completion callback instead
    // of being called here.
    val closeEditorWithoutCommitting = {
        keyboard()

        if (!state.saving) {
            if (!isChanged) {
                onBack()
            } else {
                onSave(
                    page,
                    draft,
                    copy,
                    onBack
                )
            }
        }
    }

    // On these pages the enabled handler does nothing, so system Back is swallowed and only the
    // top bar back button leaves the page. Other pages route system Back to the same close logic.
    if (destination.blocksSystemEditBack()) {
        BackHandler(enabled = !state.saving) {
            // System Back is ignored on these pages.
        }
    } else {
        BackHandler(enabled = !state.saving) {
            closeEditorWithoutCommitting()
        }
    }

    // While saving, the handlers above are disabled, so this one takes over and keeps Back from
    // reaching any outer handler.
    BackHandler(enabled = state.saving) {
        // Consume system Back while saving.
    }

    Scaffold(
        topBar = {
            PulsingModalTopNavigationBar(
                backContentDescription = copy.back,
                settingsContentDescription = copy.settings,
                onBack = closeEditorWithoutCommitting,
                onSettings = {
                    if (!state.saving) {
                        // Settings taps are dropped while a save is running.
                        onOpenSettings()
                    }
                },
            )
        },

        containerColor = MaterialTheme.colorScheme.background,

        // Disable Scaffold's default insets; the content applies imePadding
        // itself.
        contentWindowInsets = WindowInsets(
            0,
            0,
            0,
            0
        )
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The header's top padding sits inside the scrollable column.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (destination.dismissesKeyboardOnTap()) {
                            // Identity and Bio pages dismiss the keyboard on a tap, as
                            // dismissesKeyboardOnTap decides.
                            Modifier.pulsingKeyboardDismissal(dismissKeyboard = keyboard)
                        } else {
                            // The remaining pages dismiss the keyboard only when the user drags.
                            Modifier.pulsingKeyboardDismissOnUserDrag(dismissKeyboard = keyboard)
                        }
                    )
                    .verticalScroll(scrollState)
                    .imePadding()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The top padding is part of the scrollable content, so it scrolls away with the
                // header.
                PulsingProfileStepHeader(
                    title = destination.title(copy),
                    description = destination.description(copy),
                    modifier = Modifier.padding(top = 28.dp)
                )

                // Each edit replaces the whole draft, which triggers recomposition and a fresh
                // isChanged. Username focus feeds the auto-scroll effect above.
                EditProfilePageContent(
                    draft = draft,
                    editor = editor,
                    language = language,
                    copy = copy,
                    onUsernameFocusChanged = { focused ->
                        usernameFocused = focused
                    },
                    onDraftChanged = { nextDraft ->
                        draft = nextDraft
                    }
                )

                // Bottom breathing room.
                Spacer(
                    modifier = Modifier.size(64.dp)
                )
            }

            // The overlay matches the Box, which covers the whole content area, so no taps or
            // drags reach the editor during a save.
            if (state.saving) {
                // Swallows all pointer input while saving.
                Box(
                    modifier = Modifier
                        .matchParentSize()
                        .pointerInput(Unit) {
                            // The loop never returns on its own. It ends when the overlay leaves
                            // composition once saving is false and its pointerInput coroutine is
                            // cancelled.
                            awaitPointerEventScope {
                                while (true) {
                                    awaitPointerEvent()
                                        .changes
                                        .forEach { change ->
                                            change.consume()
                                        }
                                }
                            }
                        }
                )
            }
        }
    }
}

@Composable
private fun EditProfilePageContent(
    draft: EditDraft,
    editor: ProfileEditor,
    language: AppLanguage,
    copy: ProfileCopy,
    onUsernameFocusChanged: (Boolean) -> Unit,
    onDraftChanged: (EditDraft) -> Unit
) {
    // Exhaustive over the draft subtypes, and each editor receives its own typed draft. The page
    // is therefore chosen by the draft, which initialDraft derived from the destination.
    when (draft) {
        is EditDraft.Identity -> IdentityEditor(
            draft = draft,
            editor = editor,
            language = language,
            copy = copy,
            onUsernameFocusChanged = onUsernameFocusChanged,
            update = { next -> onDraftChanged(next) },
        )
        is EditDraft.Gender -> GenderEditor(
            draft = draft,
            editor = editor,
            copy = copy,
            update = { next -> onDraftChanged(next) },
        )
        is EditDraft.BirthDate -> BirthDateEditor(
            draft = draft,
            editor = editor,
            language = language,
            copy = copy,
            update = { next -> onDraftChanged(next) },
        )
        is EditDraft.Bio -> BioEditor(
            draft = draft,
            editor = editor,
            language = language,
            copy = copy,
            update = { next -> onDraftChanged(next) },
        )
        is EditDraft.Links -> ProfileLinksEditor(
            draft = draft,
            editor = editor,
            language = language,
            copy = copy,
            onUpdate = { next -> onDraftChanged(next) },
        )
    }
}

/**
 * Maps the editor's stored values into the draft shape for one destination.
 */
private fun initialDraft(
    destination: ProfileEditDestination,
    editor: ProfileEditor,
    language: AppLanguage
): EditDraft =
    when (destination) {
        ProfileEditDestination.Identity -> EditDraft.Identity(
            displayName = editor.displayName,
            username = profileUsernameDisplayValue(editor.username)
        )
        ProfileEditDestination.Gender -> EditDraft.Gender(editor.gender)
        // If the stored birth date has no canonical form for the language (the call returns null),
        // the latest allowed birth date is used as the starting value.
        ProfileEditDestination.BirthDate -> EditDraft.BirthDate(
            canonicalBirthDateForLanguage(editor.birthDate, language)
                ?: latestAllowedBirthDate(language)
        )
        ProfileEditDestination.Bio -> EditDraft.Bio(editor.bio)
        ProfileEditDestination.Links -> EditDraft.Links(
            defaults = editor.defaultLinks,
            custom = editor.customLinks
        )
        // Throws IllegalStateException for Root. Because the remember block calls this before
        // editPage runs, passing Root to the scaffold fails here first.
        ProfileEditDestination.Root -> error("Root has no edit draft")
    }

/**
 * EditPage.valueOf throws IllegalArgumentException when no EditPage constant shares the
 * destination's name.
 */
private fun ProfileEditDestination.editPage(): EditPage =
    EditPage.valueOf(name)

/**
 * Public, and true only for Identity and Bio. This is the same set that dismissesKeyboardOnTap
 * returns true for.
 */
fun ProfileEditDestination.blocksSystemEditBack(): Boolean =
    this == ProfileEditDestination.Identity || this == ProfileEditDestination.Bio

// Pages where a tap on the editor dismisses the keyboard; the others dismiss
// it on user drag.
private fun ProfileEditDestination.dismissesKeyboardOnTap(): Boolean =
    this == ProfileEditDestination.Identity || this == ProfileEditDestination.Bio

/**
 * Maps each destination, Root included, to its header title string in the copy.
 */
private fun ProfileEditDestination.title(
    copy: ProfileCopy
): String =
    when (this) {
        ProfileEditDestination.Identity -> copy.basicInfoTitle
        ProfileEditDestination.Gender -> copy.genderTitle
        ProfileEditDestination.BirthDate -> copy.ageTitle
        ProfileEditDestination.Bio -> copy.aboutTitle
        ProfileEditDestination.Links -> copy.profileLinksTitle
        ProfileEditDestination.Root -> copy.editProfile
    }

/**
 * Mirrors title, mapping each destination to its header description string.
 */
private fun ProfileEditDestination.description(
    copy: ProfileCopy
): String =
    when (this) {
        ProfileEditDestination.Identity -> copy.basicInfoDescription
        ProfileEditDestination.Gender -> copy.genderSubtitle
        ProfileEditDestination.BirthDate -> copy.ageSubtitle
        ProfileEditDestination.Bio -> copy.aboutDescription
        ProfileEditDestination.Links -> copy.profileLinksDescription
        ProfileEditDestination.Root -> copy.profileInfoSubtitle
    }
