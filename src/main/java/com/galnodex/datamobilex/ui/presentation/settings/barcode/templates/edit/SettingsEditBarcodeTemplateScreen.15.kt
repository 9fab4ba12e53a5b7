package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.common.enums.Delimiter
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// This file holds part of the top-level functions of the settings barcode template edit screen.
// This part opens the bottom sheets that let the user pick the SN type, the delimiter,
// the AI code and the template type, and hands each choice back through a callback.

private fun showSnTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentSnType: BarcodeTemplateSnType,
    onCommit: (selected: BarcodeTemplateSnType) -> Unit,
) {
    // Items appear in enum declaration order, and the selected index refers to this same list.
    val list = BarcodeTemplateSnType.values().toList()
    // show() is launched on the main dispatcher, whatever dispatcher the caller's scope uses.
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_type_sn),
                list = list,
                selectedItem = mutableStateOf(list.indexOfFirst {
                    // Match by value rather than by instance; if nothing matches, indexOfFirst
                    // returns -1 and no index points at a real item.
                    it.value == currentSnType.value
                }),
                itemContent = { item, _ -> resourcesProvider.getString(item.titleRes) },
                actions = resourcesProvider.getString(R.string.action_select) to { selected: BarcodeTemplateSnType ->
                    coroutineScope.launch {
                        // hide() runs first inside this coroutine, so onCommit is called only
                        // after hide() has returned.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

private fun showSelectDelimiterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentDelimiter: Delimiter,
    onCommit: (selected: Delimiter) -> Unit,
) {
    val list = Delimiter.values().toList()
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_delimiter),
                list = list,
                selectedItem = mutableStateOf(list.indexOfFirst { it.value == currentDelimiter.value }),
                itemContent = { item, _ -> resourcesProvider.getString(item.titleRes) },
                actions = resourcesProvider.getString(R.string.action_select) to { selected: Delimiter ->
                    coroutineScope.launch {
                        // Hide before handing the choice back, as in the other pickers.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

private fun showSelectAiCodeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentAiCode: String,
    onCommit: (code: String) -> Unit,
) {
    // The options are the code strings from GS1Tags, built fresh on each call.
    val list = GS1Tags(true).data.map { it.code }
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_ai_code),
                list = list,
                selectedItem = mutableStateOf(list.indexOfFirst { it == currentAiCode }),
                itemContent = { code, _ -> code },
                actions = resourcesProvider.getString(R.string.action_select) to { selected: String ->
                    coroutineScope.launch {
                        // Hide before handing the chosen code back, as in the other pickers.
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}

private fun showSelectTypeBottomSheet(
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    coroutineScope: CoroutineScope,
    currentType: BarcodeTemplateType,
    onCommit: (selected: BarcodeTemplateType) -> Unit,
) {
    // The sheet uses this sorted order, so the preselected index is computed against it and not
    // against values().
    val list = BarcodeTemplateType.sortedBarcodeTemplateTypes
    coroutineScope.launch(Dispatchers.Main) {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromFlowList(
                bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                title = resourcesProvider.getString(R.string.title_settings_barcode_template_type),
                list = list,
                selectedItem = mutableStateOf(list.indexOfFirst {
                    it.value == currentType.value
                }),
                itemContent = { item, _ -> resourcesProvider.getString(item.titleRes) },
                actions = resourcesProvider.getString(R.string.action_select) to { selected: BarcodeTemplateType ->
                    coroutineScope.launch {
                        bottomSheetState.hide()
                        onCommit(selected)
                    }
                }
            )
        )
    }
}
