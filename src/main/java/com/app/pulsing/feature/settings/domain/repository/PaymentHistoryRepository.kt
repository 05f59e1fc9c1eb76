/*
 * Loads payment history one page per call with an optional cursor, and wraps the outcome in a
 * SettingsResult.
 */
package com.app.pulsing.feature.settings.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryPage

interface PaymentHistoryRepository {
    suspend fun payments(
        language: AppLanguage,
        cursor: String? = null,
    ): SettingsResult<PaymentHistoryPage>
}
