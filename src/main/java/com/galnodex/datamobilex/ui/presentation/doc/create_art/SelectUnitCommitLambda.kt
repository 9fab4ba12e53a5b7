package com.galnodex.datamobilex.ui.presentation.doc.create_art

import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Lambda for the unit selection bottom sheet onCommit.
 * @param coroutineScope Coroutine scope for the [AppBottomSheetState].
 * @param onCommit Commit lambda.
 * @param bottomSheetState [AppBottomSheetState] object.
 */
internal class SelectUnitCommitLambda(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (UnitEntity) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, UnitEntity?) -> Unit {

    override fun invoke(index: Int?, unit: UnitEntity?) {
        // A null unit is ignored, and neither onCommit nor hide runs, so the sheet stays open. The
        // index is never used.
        if (unit != null) {
            coroutineScope.launch {
                // Unlike the quantity sheet, the unit is committed before hiding starts.
                onCommit(unit)
                bottomSheetState.hide()
            }
        }
    }
}
