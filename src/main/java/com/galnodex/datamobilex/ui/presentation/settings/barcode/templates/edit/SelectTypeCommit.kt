/*
 * Handles a BarcodeTemplateType picked from a bottom sheet. Null is ignored; otherwise a coroutine
 * in the given scope calls onCommit first and then hides the sheet.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateType
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectTypeCommit(
    private val coroutineScope: CoroutineScope,
    private val onCommit: (BarcodeTemplateType) -> Unit,
    private val bottomSheetState: AppBottomSheetState
) : (Int?, BarcodeTemplateType?) -> Unit {
    override fun invoke(index: Int?, type: BarcodeTemplateType?) {
        type?.also {
            coroutineScope.launch {
                onCommit(type)
                bottomSheetState.hide()
            }
        }
    }
}
