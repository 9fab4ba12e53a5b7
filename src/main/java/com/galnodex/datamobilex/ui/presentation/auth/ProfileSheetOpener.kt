/*
 * Opens the app-profile selection bottom sheet from the sign-in screen and passes a newly picked
 * profile to the view model. Nothing happens while the screen state has no current profile.
 * Otherwise the sheet is shown from a coroutine on the given scope, listing the state's profiles
 * with the current one marked active.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ProfileSheetOpener(
    private val screenState: SignInScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: SignInViewModel
) : () -> Unit {
    override fun invoke() {
        screenState.appProfile?.let { profile ->
            coroutineScope.launch {
                showSelectAppProfileBottomSheet(
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    activeProfile = profile,
                    profiles = screenState.appProfileList,
                    onCommit = {
                        if (it.id != screenState.appProfile?.id) {
                            // Runs only when the committed id differs from screenState.appProfile,
                            // as read at commit time, so picking the active profile again does
                            // nothing.
                            viewModel.changeAppProfile(it)
                        }
                    }
                )
            }
        }
    }
}
