package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lambda for commit of the use sn type selection bottom sheet.
 * @param coroutineScope Coroutine scope for the [AppBottomSheetState].
 * @param onCommit Commit lambda.
 * @param bottomSheetState [AppBottomSheetState] object.
 */
internal class SelectUseSnTypeCommitLambda(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (BarcodeUseSnType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, BarcodeUseSnType?) -> Unit {

    override fun invoke(index: Int?, useSnType: BarcodeUseSnType?) {
        // A null type is ignored and the sheet stays open. The index is never used.
        if(useSnType != null) {
            coroutineScope.launch {
                // onCommit runs before hide(), so the selection is applied even if hiding is later
                // cancelled with the scope.
                onCommit(useSnType)
                bottomSheetState.hide()
            }
        }
    }
}
