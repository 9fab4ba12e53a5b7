/*
 * Shows the app-update prompt inside an animated visibility scope, marks it as loading while the
 * first tracked WorkManager job runs, and sends the install click to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.work.WorkInfo

/**** Composable content for AppUpdate visibility animation ****/
@Composable
internal fun AnimatedVisibilityScope.AppUpdateVisibilityContent(
    appUpdateLoadingState: MutableState<List<WorkInfo>?>,
    viewModel: SignInViewModel,
    signInScreenComponent: SignInScreenComponent
) {
    val mod = Modifier.fillMaxWidth()

    // Only the first WorkInfo is checked, so a null or empty list gives a null state and the
    // prompt is not loading.
    val current = appUpdateLoadingState.value?.firstOrNull()?.state
    val isRemLoading = current == WorkInfo.State.RUNNING

    // Remembered so the click lambda keeps its identity across recompositions until the view model
    // or component changes.
    val installClickAction: () -> Unit =
        remember(viewModel, signInScreenComponent) {
            {
                viewModel.installLastUpdate { signInScreenComponent.isDownloadUpdateInProgress() }
            }
        }

    AppUpdate(
        mod,
        isRemLoading,
        installClickAction
    )
}
