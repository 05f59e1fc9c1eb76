/*
 * Forwards each goal id it receives to ChatListViewModel.loadMoreGoalChildren, as a (String) ->
 * Unit callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListLoadMoreGoalChildrenAction(
    private val viewModel: ChatListViewModel,
) : (String) -> Unit {
    override fun invoke(goalId: String) {
        viewModel.loadMoreGoalChildren(goalId)
    }
}
