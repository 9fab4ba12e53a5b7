/*
 * Turns a manually entered barcode string into a usual data load for the entity fixed at
 * construction, then closes the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.fastAccess

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.FastAccessEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ShowFillBarcodeCallback(
    private val coroutineScope: CoroutineScope,
    private val viewModel: FastAccessViewModel,
    private val currentFastAccessEntity: FastAccessEntity,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(value: String?) {
        // A null value launches nothing and leaves the sheet open.
        value?.let {
            coroutineScope.launch {
                viewModel.loadDataUsual(
                    BarcodeArgs(it),
                    currentFastAccessEntity
                )
                // Hiding follows loadDataUsual in the same coroutine, so it runs only after that
                // call returns.
                bottomSheetState.hide()
            }
        }
    }
}
