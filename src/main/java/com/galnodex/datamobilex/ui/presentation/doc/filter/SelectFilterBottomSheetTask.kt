/*
 * Opens the filter selection bottom sheet through showSelectFilterBottomSheet. Before that it
 * reads from the view model whether the pack condition option is visible and enabled. Each toggle
 * in the sheet calls back into the matching view model method: fast scan mode, user filters and
 * pack condition. run is a suspend function, so it must be called from a coroutine. The sheet also
 * gets the scope, navigator, resources and screen state it needs to render and navigate.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

class SelectFilterBottomSheetTask(
    private val docInfo: DocInfo,
    private val viewModel: DocFilterViewModel,
    private val bottomSheetState: AppBottomSheetState,
    private val docNavigator: DocNavigator,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val screenState: DocFilterScreenState,
    private val doc: Doc
) {
    suspend fun run() {
        // Both pack condition flags are read once here, before the sheet opens, and passed in as
        // fixed values. Any later change in the view model is not seen by a sheet that is already
        // open.
        val usePackConditionVisible = viewModel.isUsePackConditionVisible()
        val usePackConditionEnabled = viewModel.isUsePackConditionEnabled()
        showSelectFilterBottomSheet(
            bottomSheetState = bottomSheetState,
            docNavigator = docNavigator,
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            viewModel = viewModel,
            screenState = screenState,
            doc = doc,
            docInfo = docInfo,
            // Fast scan can only be toggled for editable documents in fast scan mode
            isFastScanMode = docInfo.isFastScanMode && !docInfo.isReadOnly,
            isUseUserFilters = docInfo.isUseUserFilters,
            onFastScanModeChange = { value ->
                viewModel.changeFastScanMode(value)
            },
            onUseUserFiltersClick = { value ->
                viewModel.changeIsUseUserFilters(value)
            },
            usePackConditionVisible = usePackConditionVisible,
            usePackConditionEnabled = usePackConditionEnabled,
            onUsePackConditionChange = { value ->
                viewModel.onUsePackConditionChanged(value)
            }
        )
    }
}
