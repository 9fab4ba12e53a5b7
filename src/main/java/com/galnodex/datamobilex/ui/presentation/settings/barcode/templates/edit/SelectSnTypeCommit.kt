/*
 * Handles a BarcodeTemplateSnType picked from a bottom sheet. A null pick does nothing; otherwise
 * a coroutine in the given scope passes it to onCommit and then hides the sheet. The index is
 * unused.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectSnTypeCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (BarcodeTemplateSnType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, BarcodeTemplateSnType?) -> Unit {
    override fun invoke(index: Int?, type: BarcodeTemplateSnType?) {
        type?.also {
            coroutineScope.launch {
                onCommit(type)
                bottomSheetState.hide()
            }
        }
    }
}
