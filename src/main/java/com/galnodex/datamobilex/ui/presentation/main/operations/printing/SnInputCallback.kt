/*
 * Handles the result of Sn entry by turning off the input flag, storing the entered text and
 * hiding the bottom sheet.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Обработчик ввода серийного номера.
 */
internal class SnInputCallback(
    private val printingScreenState: PrintingScreenState,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState
) : (String?) -> Unit {
    override fun invoke(it: String?) {
        printingScreenState.updateIsSnInput(false)
        // A null result is stored as an empty string.
        printingScreenState.updateSn(it ?: "")
        // The flag and Sn are updated synchronously before hide is launched, so these state
        // changes do not wait for the sheet.
        coroutineScope.launch {
            bottomSheetState.hide()
        }
    }
}
