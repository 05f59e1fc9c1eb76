/*
 * Fetches pages of payment history through a SettingsApiExecutor and maps each response's data
 * object with toPaymentPage.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.data.remote.dataObject
import com.app.pulsing.feature.settings.domain.model.PaymentHistoryPage
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult

class DefaultPaymentHistoryRepository(
    client: ApiClient
) : PaymentHistoryRepository {
    private val executor = SettingsApiExecutor(client)

    /**
     * The query is built inline in the same form pageQuery produces: a limit of 20, with the
     * cursor included only when it is non-null.
     */
    override suspend fun payments(
        language: AppLanguage,
        cursor: String?
    ): SettingsResult<PaymentHistoryPage> = executor.execute(
        method = HttpMethod.Get,
        endpoint = "/api/v1/billing/payments",
        language = language,
        query = listOfNotNull("limit" to "20", cursor?.let { "cursor" to it })
    ) { it.dataObject().toPaymentPage() }
}
