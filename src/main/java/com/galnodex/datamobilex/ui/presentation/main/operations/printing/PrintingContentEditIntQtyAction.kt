/*
 * Opens a bottom sheet for entering a whole number of copies, starting from the screen state's
 * current quantity. When the user commits, it hides the sheet and passes the number to updateQty.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PrintingContentEditIntQtyAction(
    private val printingScreenState: PrintingScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsManager: SettingsManager
) : () -> Unit {
    override fun invoke() {

        // The sheet is hidden first. The quantity is updated in the same coroutine after hide()
        // returns.
        fun onQtyEntered(qty: Int) {
            coroutineScope.launch {
                bottomSheetState.hide()
                printingScreenState.updateQty(qty)
            }
        }

        // The value is read once when the action runs, so later state changes don't reach a sheet
        // that is already open.
        val initialQty = printingScreenState.quantity

        // The title resource is the one for the copy count, not the one for the fractional
        // quantity.
        return showEditIntQtyBottomSheet(
            title = resourcesProvider.getString(R.string.dialog_printing_enter_copy_qty_title),
            resourcesProvider = resourcesProvider,
            coroutineScope = coroutineScope,
            bottomSheetState = bottomSheetState,
            qty = initialQty,
            settingsManager = settingsManager,
            onCommit = ::onQtyEntered
        )
    }

}
