/*
 * Composes the printing destination from its back-stack entry. The BARCODE argument, if any,
 * becomes a Barcode. The keys of the saved-state handle decide whether PrintingParams are built:
 * when a choose_art or choose_art_by_arts_ids key is stored there, params are null. The handle
 * itself is always passed on. Example: with no QUANTITY argument the quantity is 1f, but a null
 * arguments bundle makes it null.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.ext.containsAny
import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations.Operations.Printing
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingParams
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingScreen

internal object MainGraphPrintingEntry {
    /**
     * Params are built from the arguments only while the saved state holds no art choice result;
     * otherwise the screen reads that result from the handle.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val arguments = backStackEntry.arguments
        val barcode = arguments?.getString(Printing.BARCODE)?.let {
            // Only the barcode text is set. A missing BARCODE argument, or a null bundle, gives a
            // null barcode rather than an empty Barcode.
            Barcode().apply { this.barcode = it }
        }
        val needInfoParams = !backStackEntry.savedStateHandle.keys().containsAny(
            "choose_art_by_arts_ids",
            "choose_art"
        )
        PrintingScreen(
            handle = backStackEntry.savedStateHandle,
            params = if (needInfoParams) PrintingParams(
                artId = arguments?.getString(Printing.ARTID),
                barcode = barcode,
                quantity = arguments?.getFloat(Printing.QUANTITY, 1f),
                isFromCard = arguments?.getBoolean(Printing.IS_FROM_CARD) ?: false,
                isFromDoc = arguments?.getBoolean(Printing.IS_FROM_DOC) ?: false,
                isFromDocOnOpen = arguments?.getBoolean(Printing.IS_FROM_DOC_ON_OPEN) ?: false,
            ) else null,
        )
    }
}
