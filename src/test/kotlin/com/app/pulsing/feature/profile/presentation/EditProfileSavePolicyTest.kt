/*
 * Checks prepareEditSave, which maps an edit page and its draft to Dismiss when nothing changed,
 * Invalid, QuotaReached, or Mutate with the trimmed draft. It also checks invalidEditMessage,
 * which picks the message for an invalid draft. The fixture editor has every field editable, no
 * identity lock, a spent username quota (2 of 2 used) and an unused bio quota, so each case
 * isolates one rule. All calls are pure, in English, with no repository involved.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.feature.profile.domain.model.ChangeQuota
import com.app.pulsing.feature.profile.domain.model.EditableFields
import com.app.pulsing.feature.profile.domain.model.IdentityLock
import com.app.pulsing.feature.profile.domain.model.ProfileEditor
import com.app.pulsing.feature.profile.domain.model.ProfileLink
import com.app.pulsing.feature.profile.domain.model.ProfileVisibility
import org.junit.Assert.assertEquals
import org.junit.Test

class EditProfileSavePolicyTest {
    private val language = AppLanguage.English
    /**
     * Supplies the expected message texts for the invalid-link cases.
     */
    private val copy = profileCopy(language)
    private val editor = ProfileEditor(
        phoneE164 = "+15550001111",
        displayName = "Ann Lee",
        username = "@ann_lee",
        imageUrl = null,
        gender = "female",
        birthDate = null,
        bio = "Coffee and long walks",
        visibility = ProfileVisibility.Public,
        connectionsCanSeePrivatePulses = false,
        defaultLinks = listOf(ProfileLink("website", "Website", "")),
        customLinks = emptyList(),
        editable = EditableFields(true, true, true, true, true, true, true, true, true),
        identityLock = IdentityLock(false, null, null),
        usernameQuota = ChangeQuota(limit = 2, used = 2, remaining = 0, resetAt = "2027-01-01T00:00:00Z"),
        bioQuota = ChangeQuota(limit = 3, used = 0, remaining = 3, resetAt = "2027-01-01T00:00:00Z"),
    )

    /**
     * Uses the fixture editor by default. A test passes a modified copy to change the quotas.
     */
    private fun prepare(page: EditPage, draft: EditDraft, from: ProfileEditor = editor) =
        prepareEditSave(from, page, draft, language)

    @Test
    fun identityValidatesOnlyChangedFieldsBeforeTheUsernameQuota() {
        // The stored "@ann_lee" shows as "ann_lee", so an unchanged draft closes without a request.
        assertEquals(EditSavePreparation.Dismiss, prepare(EditPage.Identity, EditDraft.Identity("Ann Lee", "ann_lee")))
        // A one-character display name is rejected.
        assertEquals(EditSavePreparation.Invalid, prepare(EditPage.Identity, EditDraft.Identity("A", "ann_lee")))
        // An invalid username is reported ahead of its exhausted quota.
        assertEquals(EditSavePreparation.Invalid, prepare(EditPage.Identity, EditDraft.Identity("Ann Lee", "an")))
        // A valid changed username runs into the spent quota, with 0 remaining.
        assertEquals(
            EditSavePreparation.QuotaReached(ExhaustedProfileQuota.Username),
            prepare(EditPage.Identity, EditDraft.Identity("Ann Lee", "ann_new")),
        )
        // A display name change alone is trimmed and saved although the username quota is spent.
        assertEquals(
            EditSavePreparation.Mutate(EditDraft.Identity("Ann Smith", "ann_lee")),
            prepare(EditPage.Identity, EditDraft.Identity("  Ann Smith ", "ann_lee")),
        )
    }

    @Test
    fun bioLinksAndBirthDateRules() {
        // The trimmed bio equals the stored one, so the editor closes without saving.
        assertEquals(EditSavePreparation.Dismiss, prepare(EditPage.Bio, EditDraft.Bio("  Coffee and long walks ")))
        val shortBio = EditDraft.Bio("  too short ")
        assertEquals(EditSavePreparation.Invalid, prepare(EditPage.Bio, shortBio))
        // For the bio page the caller's fallback text is returned unchanged. The link cases pass
        // "" and get the copy's own messages.
        assertEquals("bio too short", invalidEditMessage(EditPage.Bio, shortBio, copy, "bio too short"))
        // Swapping in the spent username quota as bioQuota makes a valid changed bio report the
        // Bio quota.
        assertEquals(
            EditSavePreparation.QuotaReached(ExhaustedProfileQuota.Bio),
            prepare(EditPage.Bio, EditDraft.Bio("Tea and short walks"), editor.copy(bioQuota = editor.usernameQuota)),
        )

        // A default website link holding non-URL text is invalid and reported with
        // copy.invalidWebsite.
        val badWebsite = EditDraft.Links(listOf(ProfileLink("website", "Website", "not a site")), emptyList())
        assertEquals(EditSavePreparation.Invalid, prepare(EditPage.Links, badWebsite))
        assertEquals(copy.invalidWebsite, invalidEditMessage(EditPage.Links, badWebsite, copy, ""))
        // A custom link whose title is blank after trimming is invalid and reported with
        // copy.invalidUrl.
        val untitled = EditDraft.Links(editor.defaultLinks, listOf(ProfileLink("", "  ", "example.com")))
        assertEquals(EditSavePreparation.Invalid, prepare(EditPage.Links, untitled))
        assertEquals(copy.invalidUrl, invalidEditMessage(EditPage.Links, untitled, copy, ""))
        val blog = EditDraft.Links(
            listOf(ProfileLink("website", "Website", "example.com")),
            listOf(ProfileLink("", "Blog", "blog.example.com")),
        )
        // Valid links come back unchanged inside Mutate.
        assertEquals(EditSavePreparation.Mutate(blog), prepare(EditPage.Links, blog))

        // A birth date is saved only once a date has been picked, whatever the date is.
        val picked = PulsingBirthDate(1990, 5, 1, "gregorian")
        assertEquals(EditSavePreparation.Dismiss, prepare(EditPage.BirthDate, EditDraft.BirthDate(picked)))
        val changed = EditDraft.BirthDate(picked, changed = true)
        assertEquals(EditSavePreparation.Mutate(changed), prepare(EditPage.BirthDate, changed))
    }
}
