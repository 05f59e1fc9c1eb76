/*
 * Renders design-time previews of the verification screen at the profession step, in two states.
 * Each preview copies one shared base state, swaps in a catalog built here, and passes the result
 * to VerificationScreen inside PreviewTheme.
 */
package com.app.pulsing.feature.verification.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationProfession
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection

@Preview(name = "Profession - catalog", showBackground = true, backgroundColor = 0xFFF7F9FF)
@Composable
private fun VerificationProfessionCatalogPreview() {
    ProfessionPreview(
        professionPreviewState().copy(professionCatalog = persianProfessionCatalog()),
    )
}

@Preview(
    name = "Profession - experience input",
    showBackground = true,
    backgroundColor = 0xFFF7F9FF,
)
@Composable
private fun VerificationProfessionExperiencePreview() {
    // The selection's first argument, 4, equals the catalog's minimumToolRank. Its "developer" id
    // matches the only profession in the English catalog, so the screen can resolve the chosen
    // entry.
    ProfessionPreview(
        professionPreviewState().copy(
            professionCatalog = englishProfessionCatalog(),
            professionSelection = VerificationProfessionSelection(4, "developer", "professional", "years_3_6"),
        ),
    )
}

@Composable
private fun ProfessionPreview(state: VerificationUiState) {
    PreviewTheme {
        // Both callbacks are no-ops, so taps in the preview change nothing.
        VerificationScreen(state = state, onAction = {}, onRetry = {})
    }
}

/**
 * Base state for both previews. The status comes from previewStatus with the LevelOneProfession
 * action, which selects the profession step, and isForm is false.
 */
private fun professionPreviewState(): VerificationUiState =
    VerificationUiState(
        isForm = false,
        status = previewStatus(VerificationNextAction.LevelOneProfession),
        phoneInput = "+989121234567",
    )

/**
 * Three professions with Persian labels. Both catalogs use the same catalogVersion and
 * minimumToolRank, so only the entries differ between previews.
 */
private fun persianProfessionCatalog(): VerificationProfessionCatalog =
    VerificationProfessionCatalog(
        catalogVersion = "preview-v1",
        minimumToolRank = 4,
        professions =
            listOf(
                VerificationProfession("developer", "برنامه‌نویس", "ساخت نرم‌افزار", ""),
                VerificationProfession("designer", "طراح", "طراحی محصول", ""),
                VerificationProfession("teacher", "مدرس", "آموزش و انتقال تجربه", ""),
            ),
    )

/**
 * One English entry keeps the experience-input preview focused on the selected profession.
 */
private fun englishProfessionCatalog(): VerificationProfessionCatalog =
    VerificationProfessionCatalog(
        catalogVersion = "preview-v1",
        minimumToolRank = 4,
        professions =
            listOf(
                VerificationProfession(
                    "developer",
                    "Developer",
                    "Software development",
                    "",
                ),
            ),
    )
