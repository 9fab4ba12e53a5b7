/*
 * Zero-argument action that presents the list of users to choose from. It delegates to
 * showUsersToSelect with the screen state, resources, coroutine scope and bottom sheet it holds.
 */
package com.galnodex.datamobilex.ui.presentation.auth

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

/**
 * Действие для отображения списка пользователей для выбора.
 */
internal class ShowUsersToSelectAction(
    private val screenState: SignInScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : () -> Unit {
    
    override fun invoke() {
        // Binding these dependencies up front lets the action be passed around as a plain () ->
        // Unit callback.
        showUsersToSelect(
            signInScreenState = screenState,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState
        )
    }
}
