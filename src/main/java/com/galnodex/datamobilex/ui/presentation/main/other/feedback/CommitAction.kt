/*
 * Wraps the view model's commit call as a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.other.feedback

internal class CommitAction (
    private val viewModel: FeedbackViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.commit()
    }
}
