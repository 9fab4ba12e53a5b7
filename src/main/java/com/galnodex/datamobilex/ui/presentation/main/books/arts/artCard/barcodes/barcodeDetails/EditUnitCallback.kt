/*
 * Applies a unit picked from a bottom sheet list: a non-null entity is written to the screen
 * state, then the sheet is hidden, both in one coroutine launched in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditUnitCallback(
    private val scope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, UnitEntity?) -> Unit {
    override fun invoke(index: Int?, value: UnitEntity?) {
        // A null entity launches nothing, leaving the unit and the open sheet as they were.
        value?.let {
            scope.launch {
                screenState.updateUnit(it)
                bottomSheetState.hide()
            }
        }
    }
}
