/*
 * Applies a serial-number usage type picked from a bottom sheet list: a non-null choice is stored
 * in the screen state and the sheet then hidden, in one coroutine launched in the given scope.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails

import com.galnodex.datamobilex.common.enums.BarcodeUseSnType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditUseSnTypeCallback(
    private val scope: CoroutineScope,
    private val screenState: BarcodeDetailsScreenState,
    private val bottomSheetState: AppBottomSheetState,
) : (Int?, BarcodeUseSnType?) -> Unit {
    override fun invoke(index: Int?, value: BarcodeUseSnType?) {
        // On null no coroutine starts, so the stored type and the open sheet stay unchanged.
        value?.let {
            scope.launch {
                screenState.updateUseSnType(it)
                bottomSheetState.hide()
            }
        }
    }
}
