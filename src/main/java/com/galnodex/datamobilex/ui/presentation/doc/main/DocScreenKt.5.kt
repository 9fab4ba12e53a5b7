package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitPlaceQtyExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitTaskExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitUnitTaskExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// region Контент ------------------------------------------------------------------------------------------------------
@Composable
private fun DocScreenContent(state: DocScreenState) {
    when (state.state) {
        DocScreenState.ScreenState.LOADING -> {
            LoadingContent()
        }

        // USUAL draws nothing in this function.
        DocScreenState.ScreenState.USUAL -> {
        }
    }
}

// endregion Контент ---------------------------------------------------------------------------------------------------

// region Нажатие на некоторые элементы --------------------------------------------------------------------------------
private fun showCommitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo
) {
    // Both callbacks pass the same docDetails, scanInfo and barcodeArgs that raised the warning,
    // so the view model can either finish or drop that exact scan.
    coroutineScope.launch {
        showDocCommitTaskExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState, docDetails,
            { viewModel.onCommitTaskExceedAccept(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitTaskExceedDecline(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

/**
 * Same flow as the task-exceed sheet, but the view model gets the per-unit accept and decline
 * calls.
 */
private fun showCommitUnitTaskExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo
) {
    coroutineScope.launch {
        showDocCommitUnitTaskExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState, docDetails,
            { viewModel.onCommitUnitTaskExceedAccept(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitUnitTaskExceedDecline(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

private fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    actualSelectedQty: Float
) {
    coroutineScope.launch {
        // Settings are picked by this document's operation type, so the limit shown matches the
        // current operation; actualSelectedQty is passed through as given.
        showDocCommitLimitExceedBottomSheet(
            coroutineScope, resourcesProvider,
            bottomSheetState,
            docDetails,
            doc.getSettingsByType(docInfo.operationType),
            actualSelectedQty,
            { viewModel.onCommitLimitExceedAccept(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitLimitExceedDecline(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

private fun showCommitPlaceQtyExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo
) {
    coroutineScope.launch {
        // Unlike the other exceed sheets, this one receives no docDetails; the details reach the
        // view model only through the callbacks.
        showDocCommitPlaceQtyExceedBottomSheet(
            coroutineScope, resourcesProvider, bottomSheetState,
            { viewModel.onCommitPlaceQtyExceedAccept(docDetails, scanInfo, barcodeArgs) },
            { viewModel.onCommitPlaceQtyExceedDecline(docDetails, scanInfo, barcodeArgs) }
        )
    }
}

// endregion Нажатие на некоторые элементы -----------------------------------------------------------------------------

// region Диалоги -------------------------------------------------------------------------------------------------------
private suspend fun showSelectAdditionalHeaderFormBottomSheet(
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docNavigator: DocNavigator,
    docHeaderForms: List<DocFormEntity>
) {
    // The sheet opens with isValid = false, so accepting is blocked until a form is clicked;
    // SUCCESS means the list is ready rather than loading.
    val bottomSheetData = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS, isValid = false))
    val selectedForm = mutableStateOf<DocFormEntity?>(null)
    bottomSheetState.show(
        AppBottomSheetState.Content.SelectFromFlowList(
            data = bottomSheetData,
            selected = selectedForm,
            title = resourcesProvider.getString(R.string.dialog_doc_select_form_title),
            entities = docHeaderForms,
            // Any selection makes the sheet valid, so the accept button becomes available
            onEntityClick = { _, _ ->
                bottomSheetData.value = BottomSheetData(BottomSheetDataState.SUCCESS, isValid = true)
            },
            entityName = { _, entity -> entity.name },
            onAcceptButtonClick = Pair(resourcesProvider.getString(R.string.action_accept)) { _, entity ->
                entity?.let { selectedEntity ->
                    coroutineScope.launch {
                        // The sheet is hidden first, so the header form opens with the sheet
                        // already closed.
                        bottomSheetState.hide()
                        docNavigator.openDocHeaderForm(selectedEntity)
                    }
                }
                // entity?.let yields a nullable Job, so the explicit Unit keeps the lambda's
                // result Unit whether or not a form was selected.
                Unit
            }
        )
    )
}
// endregion Диалоги ---------------------------------------------------------------------------------------------------
