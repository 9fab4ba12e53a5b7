/*
 * Builds a () -> Unit that confirms a pallet limit excess. When invoked, it launches a coroutine
 * in the captured scope, hides the bottom sheet, and then passes the captured document details
 * list, the optional barcode arguments and the scan info to the view model.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Приватный класс-обёртка для действия подтверждения превышения лимита на паллете.
 * Скрывает BottomSheet и вызывает соответствующий метод ViewModel.
 */
internal class CommitLimitPalletExceedAction(
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val viewModel: DocFilterViewModel,
    private val docDetailsList: List<DocDetails>,
    private val barcodeArgs: BarcodeArgs?,
    private val scanInfo: ScanInfo
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once and the work runs later in coroutineScope, so if that scope is
        // cancelled, neither step may run.
        coroutineScope.launch {
            // Both calls run in order inside one coroutine, so the view-model call starts only
            // after hide() returns.
            bottomSheetState.hide()
            viewModel.onCommitLimitExceedPallet(
                docDetailsList = docDetailsList,
                barcodeArgs = barcodeArgs,
                scanInfo = scanInfo
            )
        }
    }
}
