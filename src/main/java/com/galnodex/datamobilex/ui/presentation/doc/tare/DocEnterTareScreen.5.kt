package com.galnodex.datamobilex.ui.presentation.doc.tare

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.KeyboardType
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.validator.EmptyStringValidator
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.filter.DocFilterSelectFilterForCellBottomSheetContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private suspend fun showSelectFilterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    screenState: DocEnterTareScreenState,
    navigator: DocNavigator,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    viewModel: DocEnterTareViewModel,
    doc: Doc,
    docInfo: DocInfo
) {
    // One grid state is shared by the titled sheet and its filter content so both track the same
    // scroll position.
    val lsState = LazyGridState()
    with(doc) {
        // Read once when the sheet opens; the change check in onSelected compares against this
        // snapshot.
        val filterType = getFilterTypeByTask(docInfo.operationType)
        // The view-mode choice is offered only for BEFORE_ART modes and only when kit mode is
        // disabled for this operation.
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                lsState = lsState,
                title = resourcesProvider.getString(R.string.title_filter_settings),
                true,
                content = {
                    DocFilterSelectFilterForCellBottomSheetContent(resourcesProvider = resourcesProvider,
                        lsState = lsState,
                        filterType = filterType,
                        showViewMode = screenState.mode in listOf(
                            EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS
                        ) && getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.DISABLED,
                        mode = screenState.viewMode,
                        filtersCount = screenState.filterItems.size,
                        isUseUserFilters = docInfo.isUseUserFilters,
                        onSelected = { filter, viewMode, isUserFilter ->
                            coroutineScope.launch {
                                bottomSheetState.hide()
                                // Saving happens only when the filter or view mode differs from
                                // what was current when the sheet opened; picking the same values
                                // just closes the sheet.
                                if (filter != filterType || viewMode != screenState.viewMode) {
                                    viewModel.onSaveFilter(docInfo, filter, viewMode, isUserFilter)
                                }
                            }
                        },
                        onBackClick = {
                            coroutineScope.launch { bottomSheetState.hide() }.invokeOnCompletion {
                                // invokeOnCompletion runs after the hide coroutine ends, so
                                // navigation back happens only once the sheet has closed, and also
                                // if that coroutine is cancelled.
                                navigator.back()
                            }
                        })
                })
        )
    }
}

/**
 * Show enter barcode bottom sheet
 */
private fun showEnterBarcodeBottomSheet(
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    onCommit: (String) -> Unit,
    keyboardType: KeyboardType,
    settingsManager: SettingsManager
) {
    // Showing the sheet suspends, so it runs in the given scope and this function returns at once.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.EditText(
                data = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                showKeyboard = settingsManager.docs().showKeyboard.isShowKeyboardOnBarcode,
                showKeyboardState = mutableStateOf(null),
                title = resourcesProvider.getString(R.string.dialog_doc_enter_barcode_for_tare),
                positiveButton = resourcesProvider.getString(R.string.action_do_input) to
                        {
                            // Hiding is launched and not awaited, so onCommit receives the entered
                            // text at once, while the sheet may still be closing.
                            coroutineScope.launch { bottomSheetState.hide() }
                            onCommit(it)
                        },
                validators = listOf(
                    EmptyStringValidator(resourcesProvider.getString(R.string.error_barcode_data_cant_be_empty))
                ),
                keyboardType = keyboardType,
                maxLines = 3,
                isBarcodeInput = true
            )
        )
    }
}
