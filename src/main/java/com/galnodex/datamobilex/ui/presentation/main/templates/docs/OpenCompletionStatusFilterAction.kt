/*
 * Opens the filter bottom sheet for the documents screen. On invoke, it reads the selected
 * completion status, the additional status, whether the template filter item has changes, and the
 * per-status document counts. It passes these, with the sheet, scope, resources and grid scroll
 * state, to showSelectFilterBottomSheet. Edit clicks go through a CompletionStatusChangedHandler,
 * which reports the status and then navigates to the filter screen, while apply clicks only report
 * the status.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.core.manager.navigation.Navigator

internal class OpenCompletionStatusFilterAction(
    private val screenState: com.galnodex.datamobilex.ui.presentation.main.templates.docs.DocumentsScreenState,
    private val bottomSheetState: com.galnodex.datamobilex.ui.base.view.AppBottomSheetState,
    private val coroutineScope: kotlinx.coroutines.CoroutineScope,
    private val resourcesProvider: com.galnodex.datamobilex.core.manager.ResourcesProvider,
    private val scrollState: androidx.compose.foundation.lazy.grid.LazyGridState,
    private val onCompletionStatusChanged: (DocState.DocCompletionStatus, DocState.DocStatus?) -> Unit,
    private val navigator: Navigator,
    private val templateName: String
) : Function0<Unit> {
    override fun invoke() {
        // These values are read on each invoke, not at construction, so the sheet reflects the
        // screen state current when it opens.
        val selectedCompletionStatus = screenState.completionStatus
        val additionalStatus = screenState.additionalStatus
        val isFilterHasData = screenState.templateFilterItem.isChanged()
        val docCountByStatusesMap = screenState.docCountByStatusesMap
        // A fresh handler is built for each opening. It holds screenState itself, so its
        // navigation reads the filter item when edit is clicked, not the values captured above.
        showSelectFilterBottomSheet(
            bottomSheetState = bottomSheetState,
            coroutineScope = coroutineScope,
            resourcesProvider = resourcesProvider,
            scrollState = scrollState,
            activeCompletionStatus = selectedCompletionStatus,
            activeAdditionalStatus = additionalStatus,
            isFilterHasData = isFilterHasData,
            docCountByStatusesMap = docCountByStatusesMap,
            onEditClick =
                CompletionStatusChangedHandler(
                    onCompletionStatusChanged = onCompletionStatusChanged,
                    navigator = navigator,
                    templateName = templateName,
                    screenState = screenState
                ),
            onApplyClick = onCompletionStatusChanged
        )
    }
}
