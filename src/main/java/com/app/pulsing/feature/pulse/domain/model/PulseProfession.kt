/*
 * A profession catalog entry with text, an icon and an integer displayOrder.
 */
package com.app.pulsing.feature.pulse.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class PulseProfession(
    val id: String,
    val title: String,
    val description: String,
    val icon: PulseCatalogIcon,
    val displayOrder: Int,
)
