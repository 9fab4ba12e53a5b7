/*
 * A file-private adapter that exposes the view model's goNext step as a plain callback.
 */
package com.galnodex.datamobilex.ui.presentation.welcome

private class GoNextAction(
    private val viewModel: WelcomeScreenViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.goNext()
    }
}
