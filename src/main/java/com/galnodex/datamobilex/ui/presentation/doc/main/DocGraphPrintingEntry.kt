/*
 * Opens the printing screen. Unless the saved state already holds an art choice result, it first
 * builds PrintingParams from the art id, the optional barcode string, the quantity and the origin
 * flags in the navigation arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.ext.containsAny
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingParams
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintingScreen

object DocGraphPrintingEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // A missing "BARCODE" gives a null barcode. Otherwise a new Barcode carries just that
        // string in its barcode property.
        val barcode = backStackEntry.arguments?.getString("BARCODE")?.let {
            Barcode().apply {
                barcode = it
            }
        }
        val isFromDoc = backStackEntry.arguments?.getBoolean("IS_FROM_DOC") ?: false
        // Params are built only when the saved state holds no art choice result
        val needInfoParams = !backStackEntry.savedStateHandle.keys().containsAny(
            "choose_art_by_arts_ids",
            "choose_art"
        )
        // Quantity defaults to 1f when "QUANTITY" is absent. It becomes null when the entry has no
        // arguments, because no elvis follows that call.
        PrintingScreen(
            params = if (needInfoParams) PrintingParams(
                artId = backStackEntry.arguments?.getString("ART_ID"),
                barcode = barcode,
                quantity = backStackEntry.arguments?.getFloat("QUANTITY", 1f),
                isFromCard = backStackEntry.arguments?.getBoolean("IS_FROM_CARD") ?: false,
                isFromDoc = isFromDoc,
                isFromDocOnOpen = backStackEntry.arguments?.getBoolean("IS_FROM_DOC_ON_OPEN") ?: false,

                ) else null,
            handle = backStackEntry.savedStateHandle,
        )
    }
}
