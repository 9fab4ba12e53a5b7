/*
 * Suspend block that calls the view model's performInitNextStep when run, ignoring the scope it
 * receives.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import kotlinx.coroutines.CoroutineScope

private class PerformInitNextStepCoroutine(
    private val viewModel: SignInViewModel
): (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.performInitNextStep()
    }
}
