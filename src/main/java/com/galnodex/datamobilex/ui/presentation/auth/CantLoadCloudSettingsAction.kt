/*
 * Zero-argument action that shows the bottom sheet reporting that cloud-service settings could not
 * be loaded. It connects that sheet's confirm callback to the view model's handler for this case
 * before sign-in.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Действие для показа ошибки загрузки настроек облачного сервиса.
 */
internal class CantLoadCloudSettingsAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: SignInViewModel
) : () -> Unit {
    
    override fun invoke() {
        // The view model call sits in onCommit, so it runs only when the user confirms the sheet,
        // not when the sheet appears.
        showCantLoadCloudSettingsBottomSheet(
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            onCommit = { viewModel.onCantLoadCloudSettingsBeforeSignIn() },
            resourcesProvider = resourcesProvider
        )
    }
}
