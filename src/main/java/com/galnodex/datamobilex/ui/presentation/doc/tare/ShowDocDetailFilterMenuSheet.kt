/*
 * Opens the document-detail filter menu bottom sheet and wires its item clicks back into this
 * screen. The sheet is shown through showDocDetailFilterMenuBottomSheet, and each clicked menu
 * entry is routed to a DocDetailMenuClickHandler built from the same resources, scope, sheet state
 * and view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.tare

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

internal class ShowDocDetailFilterMenuSheet(
    private val screenState: DocEnterTareScreenState,
    private val coroutineScope: CoroutineScope,
    private val resourcesProvider: ResourcesProvider,
    private val docDetail: DocDetails,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocEnterTareViewModel,
) {
    suspend operator fun invoke() {
        showDocDetailFilterMenuBottomSheet(
            screenState = screenState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            docDetail = docDetail,
            bottomSheetState = bottomSheetState,
            onDocDetailMenuItemClicked = DocDetailMenuClickHandler(
                resourcesProvider = resourcesProvider,
                coroutineScope = coroutineScope,
                bottomSheetState = bottomSheetState,
                viewModel = viewModel,
            )
        )
    }
}
