/*
 * A no-argument callback that opens the document menu in the bottom sheet without blocking the
 * caller, by launching showMenuBottomBar in the given coroutine scope.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.regulator.DocAction
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ShowMenuBottomBarAction(
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val bottomSheetState: AppBottomSheetState,
    private val docScreenState: DocScreenState,
    private val viewModel: DocViewModel,
    private val docActionClick: (action: DocAction) -> Unit
) : () -> Unit {
    override fun invoke() {
        // The scope is also handed to showMenuBottomBar, so cancelling it ends both this launch
        // and any work started there with it.
        coroutineScope.launch {
            showMenuBottomBar(
                resourcesProvider,
                bottomSheetState,
                coroutineScope,
                docScreenState,
                viewModel,
                docActionClick
            )
        }
    }
}
