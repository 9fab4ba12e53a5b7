/*
 * Sets what the main screen does when the NavigationHandler base class fires onNowhereToGoBack. It
 * shows the bottom sheet through showBottomSheetWithExitRequire, launched in the given coroutine
 * scope and given the resources provider and view model. The base class decides when this callback
 * fires.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.material.ExperimentalMaterialApi

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.navigation.NavigationHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
internal class MainNavigationHandler(
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val viewModel: MainViewModel,
) : NavigationHandler() {

    override fun onNowhereToGoBack() {
        bottomSheetState.showBottomSheetWithExitRequire(
            scope = coroutineScope,
            resourcesProvider = resourcesProvider,
            viewModel = viewModel
        )
    }
}
