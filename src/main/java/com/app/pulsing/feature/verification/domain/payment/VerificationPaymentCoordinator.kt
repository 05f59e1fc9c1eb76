/*
 * Declares the payment step of verification: start or resume a purchase, recover one, read the
 * store price as nullable text, and expose the billing distribution channel.
 */
package com.app.pulsing.feature.verification.domain.payment

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage

internal interface VerificationPaymentCoordinator {
    suspend fun startOrResume(language: AppLanguage): VerificationPaymentResult
    suspend fun recover(language: AppLanguage): VerificationPaymentResult
    suspend fun authoritativeStorePrice(): String?
    val distributionChannel: BillingDistributionChannel
}
