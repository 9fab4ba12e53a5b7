/*
 * Adapts the view model's document refresh into a no-argument callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.dashboard

private class RefreshDocsAction(
    private val viewModel: DashboardViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshDocs()
    }
}
