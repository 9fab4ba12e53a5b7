/*
 * Turns the component's openSignInActivity call into a no-argument function value for use as a
 * callback.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.loadData

private class OpenSignInOnRestart(
    private val screenComponent: LoadDataComponent
) : () -> Unit {
    override fun invoke() {
        screenComponent.openSignInActivity()
    }
}
