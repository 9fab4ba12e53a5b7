/*
 * Handles picking a barcode type from a list by passing the chosen value to the commit callback,
 * then hiding the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.AllowedBarcodeTypes
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BarcodeTypeSelected(

    private val coroutineScope: CoroutineScope,
    private val onCommit: (AllowedBarcodeTypes) -> Unit,
    private val bottomSheetState: AppBottomSheetState

) : (Int?, AllowedBarcodeTypes?) -> Unit {

    override fun invoke(index: Int?, value: AllowedBarcodeTypes?) {
        // A null value does nothing, and the index is never read.
        value?.let {
            coroutineScope.launch {
                onCommit(it)
                bottomSheetState.hide()
            }
        }
    }

}
