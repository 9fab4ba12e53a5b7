/*
 * No-argument callback that opens the document-detail filter menu: it launches a coroutine in the
 * given scope and runs ShowDocDetailFilterMenuSheet with the screen state, resources, detail,
 * sheet state and view model captured at construction.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchDocDetailFilterMenu(
    private val coroutineScope: CoroutineScope,
    private val screenState: DocEnterTareScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val docDetail: DocDetails,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) : () -> Unit {
    override fun invoke() {
        // The same scope is passed on so that later menu clicks can launch their own work in it.
        coroutineScope.launch {
            ShowDocDetailFilterMenuSheet(
                screenState = screenState,
                coroutineScope = coroutineScope,
                resourcesProvider = resourcesProvider,
                docDetail = docDetail,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
            ).invoke()
        }
    }
}
