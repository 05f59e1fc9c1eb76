/*
 * Wraps a view model's loadMore call as a no-argument function object.
 */
package com.app.pulsing.feature.settings.presentation.payment

private class PaymentHistoryLoadMoreFunction(private val viewModel: PaymentHistoryViewModel) : () -> Unit { override fun invoke() = viewModel.loadMore() }
