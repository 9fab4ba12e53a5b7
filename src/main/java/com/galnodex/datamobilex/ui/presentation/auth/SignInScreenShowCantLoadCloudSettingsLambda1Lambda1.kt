package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

private class SignInScreenShowCantLoadCloudSettingsLambda1Lambda1(
    private val bottomSheetState: AppBottomSheetState
) : (suspend (CoroutineScope) -> Unit) {
    override suspend fun invoke(p1: CoroutineScope) {
        // Only hides the sheet; the passed scope argument is not used.
        bottomSheetState.hide()
    }
}
