/*
 * Opens a bottom sheet where the user enters a fractional number of items to print, starting from
 * the screen state's current value. When the user commits, the sheet is hidden and the number is
 * saved back into the state as text.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PrintingContentEditFloatQtyAction(
    private val printingScreenState: PrintingScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsManager: SettingsManager
) : () -> Unit {
    override fun invoke() {

        // Both steps run in one coroutine, so the state changes only after hide() returns.
        fun onQtyEntered(qty: Float) {
            coroutineScope.launch {
                bottomSheetState.hide()
                // Float.toString keeps a decimal point, so 3f is stored as "3.0".
                printingScreenState.updateQtyToPrint(qty.toString())
            }
        }

        val initialQty = printingScreenState.quantityToPrint.toFloat()

        // The sheet helper receives the entered value through onCommit, which is the local
        // onQtyEntered above.
        return showEditFloatQtyBottomSheet(
            title = resourcesProvider.getString(R.string.dialog_printing_enter_art_qty_title),
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            qty = initialQty,
            settingsManager = settingsManager,
            onCommit = ::onQtyEntered
        )
    }
}
