/*
 * Handles a back press when the navigation stack has nothing left to pop. It tries each option in
 * order and stops at the first that applies: a back step within the document, then a confirmation
 * sheet for the replacing check, then the view model's own back handling. The activity finishes
 * only if all three decline.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.navigation.NavigationHandler
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DocNavigationHandler(
    private val viewModel: DocViewModel,
    private val coroutineScope: CoroutineScope,
    private val docScreenComponent: DocScreenComponent,
    private val bottomSheetState: AppBottomSheetState,
    private val resourcesProvider: ResourcesProvider,
) : NavigationHandler() {

    override fun onNowhereToGoBack() {
        when {
            viewModel.isCanNavigateToBackStep() -> coroutineScope.launch { viewModel.navigateToBackStep() }
            // The sheet is shown first, and the view model commits the replacing check only from
            // its confirm callback.
            viewModel.isNeedRequestCheckReplacing() -> coroutineScope.launch {
                showRequestCheckReplacingBottomSheet(
                    coroutineScope = coroutineScope,
                    bottomSheetState = bottomSheetState,
                    resourcesProvider = resourcesProvider
                ) { viewModel.onCommitRequestCheckReplacing() }
            }
            // handleBackPressed runs only after both earlier checks fail. A true result means the
            // press was consumed, so nothing else happens.
            !viewModel.handleBackPressed() -> {
                docScreenComponent.finishActivity()
            }
        }
    }
}
