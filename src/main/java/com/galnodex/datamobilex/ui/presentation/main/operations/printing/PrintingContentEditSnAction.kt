/*
 * Opens the serial-number editing bottom sheet. It passes the sheet state, the screen state, the
 * resources and the coroutine scope on to showEditSnBottomSheet, which builds the sheet and
 * handles its result.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.printing

import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import kotlinx.coroutines.CoroutineScope

class PrintingContentEditSnAction(
    private val bottomSheetState: AppBottomSheetState,
    private val printingScreenState: PrintingScreenState,
    private val resourcesProvider: ResourcesProvider,
    private val coroutineScope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        showEditSnBottomSheet(
            bottomSheetState, printingScreenState, resourcesProvider, coroutineScope
        )
    }
}
