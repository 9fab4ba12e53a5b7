package com.galnodex.datamobilex.ui.presentation.doc.commit_art

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitLimitExceedBottomSheet
import com.galnodex.datamobilex.ui.presentation.doc.sheets.showDocCommitPlaceQtyExceedBottomSheet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Offers to commit anyway when actualSelectedQty exceeds the limit. The limit settings come from
 * the doc for docInfo.operationType.
 */
private fun showCommitLimitExceedBottomSheet(
    doc: Doc,
    docInfo: DocInfo,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
    actualSelectedQty: Float,
) {
    // Launched so this can be called from non-suspending code. It returns before the sheet is
    // shown.
    coroutineScope.launch {
        showDocCommitLimitExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            docDetails,
            doc.getSettingsByType(docInfo.operationType),
            actualSelectedQty,
            { viewModel.commit(docDetails, scanInfo, barcodeArgs) },
            {
                // Condition controls are disabled before commit, so this commit already runs with
                // them off. The first choice commits with them unchanged.
                viewModel.disableConditionControls()
                viewModel.commit(docDetails, scanInfo, barcodeArgs)
            }
        )
    }
}

private fun showCommitPlaceQtyExceedBottomSheet(
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    bottomSheetState: AppBottomSheetState,
    viewModel: DocCommitArtViewModel,
    docDetails: DocDetails,
    barcodeArgs: BarcodeArgs,
    scanInfo: ScanInfo,
) {
    coroutineScope.launch {
        showDocCommitPlaceQtyExceedBottomSheet(
            coroutineScope,
            resourcesProvider,
            bottomSheetState,
            { viewModel.commit(docDetails, scanInfo, barcodeArgs) },
            {
                // Same two choices as the limit sheet: commit as is, or disable condition controls
                // first and then commit.
                viewModel.disableConditionControls()
                viewModel.commit(docDetails, scanInfo, barcodeArgs)
            }
        )
    }
}

private fun showEditQtyBottomSheet(
    screenState: DocCommitArtScreenState,
    bottomSheetState: AppBottomSheetState,
    doc: Doc,
    viewModel: DocCommitArtViewModel,
    viewData: DocDetailCardViewData?,
    countDecimalSymbolsInQty: Int,
    coroutineScope: CoroutineScope,
    onCommit: () -> Unit,
    onShowArtName: (artName: String) -> Unit,
    onCancel: () -> Unit,
) {
    // onCancel goes to the sheet itself, not to EditQtyContent. Only onCommit and onShowArtName
    // reach the content.
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Custom(
                paddingHorizontal = true,
                composable = {
                    EditQtyContent(
                        screenState = screenState,
                        doc = doc,
                        viewData = viewData,
                        onShowArtName = onShowArtName,
                        onCommit = onCommit,
                        viewModel = viewModel,
                        countDecimalSymbolsInQty = countDecimalSymbolsInQty,
                    )
                }
            ),
            onCancel
        )
    }
}

/**
 * Shows the full art name in a Usual sheet. Unlike the edit sheet, it passes no cancel callback.
 */
private fun showFullArtName(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    name: String,
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Usual(
                paddingHorizontal = true,
                composable = { FullArtNameContent(name) }
            ),
        )
    }
}
