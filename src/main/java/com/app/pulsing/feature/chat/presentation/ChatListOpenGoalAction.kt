/*
 * Forwards each goal id it receives to ChatListViewModel.openGoal, as a callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListOpenGoalAction(
    private val viewModel: ChatListViewModel,
) : (String) -> Unit {
    override fun invoke(goalId: String) {
        viewModel.openGoal(goalId)
    }
}
