/*
 * Wraps a view model's load call as a no-argument function object.
 */
package com.app.pulsing.feature.settings.presentation.payment

private class PaymentHistoryLoadFunction(private val viewModel: PaymentHistoryViewModel) : () -> Unit { override fun invoke() = viewModel.load() }
