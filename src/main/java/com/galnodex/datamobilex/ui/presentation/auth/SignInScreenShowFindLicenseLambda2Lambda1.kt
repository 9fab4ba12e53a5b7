/*
 * Suspend block that hides the bottom sheet and, once hide() returns, calls
 * enableLicenseByFileFromDemo, so the license step starts only after the sheet is hidden.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class SignInScreenShowFindLicenseLambda2Lambda1(
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: SignInViewModel
): (suspend (CoroutineScope) -> Unit)
{
    override suspend fun invoke(p1: CoroutineScope)
    {
        bottomSheetState.hide()
        viewModel.enableLicenseByFileFromDemo()
    }
}
