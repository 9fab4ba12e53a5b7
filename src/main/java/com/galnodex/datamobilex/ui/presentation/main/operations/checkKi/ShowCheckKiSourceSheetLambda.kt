/*
 * Opens the bottom sheet for choosing a check source, with the source currently held in
 * screenState preselected, and sends the confirmed choice to the view model through
 * ApplyCheckKiSourceLambda. Because it is a no-argument function object, it can be passed wherever
 * a () -> Unit handler is expected.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope

private class ShowCheckKiSourceSheetLambda(
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val coroutineScope: CoroutineScope,
    private val screenState: CheckKiScreenState,
    private val viewModel: CheckKiViewModel
) : Function0<Unit> {
    override fun invoke() {
        // screenState.checkKiSource is read on every invocation rather than at construction, so
        // the sheet opens with whatever source is current when it is triggered.
        showSelectCheckKiSourceBottomSheet(
            resources = resourcesProvider,
            bottomSheetState = bottomSheetState,
            scope = coroutineScope,
            selectedItem = screenState.checkKiSource,
            onCommitClicked = ApplyCheckKiSourceLambda(viewModel)
        )
    }
}
