/*
 * Function object that stores a freshly loaded list of update work entries in Compose state and
 * then asks the sign-in view model whether an update check is needed.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.runtime.MutableState
import androidx.work.WorkInfo

/**
 * Callback для загрузки задач обновления приложения.
 */
internal class AppUpdateLoadedCallback(
    private val appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    private val viewModel: SignInViewModel,
    private val screenComponent: SignInScreenComponent
) : (List<WorkInfo>) -> Unit {
    
    override fun invoke(updates: List<WorkInfo>) {
        // The state is written first, so its observers see the same list the view model receives.
        appUpdateLoadingState.value = updates
        // The download flag is passed as a lambda, so it is read only if and when the view model
        // calls it.
        viewModel.checkForUpdatesIfNeeded(
            isDownloadUpdateInProgress = { screenComponent.isDownloadUpdateInProgress() },
            workInfoList = updates
        )
    }
}
