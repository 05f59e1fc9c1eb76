package com.app.pulsing.feature.profile.presentation

/**
 * Adapted function reference to [OwnerProfileViewModel.refresh]; the returned job is discarded.
 */
internal class RefreshReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    /**
     * Typed as () -> Unit, so callers never see refresh's result.
     */
    override fun invoke() {
        viewModel.refresh()
    }
}
