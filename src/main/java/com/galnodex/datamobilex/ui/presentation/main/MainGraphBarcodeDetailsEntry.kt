/*
 * Composes the barcode details destination. Three values are read from the back-stack bundle.
 * BarcodeDetailsScreen is drawn only when the two values it cannot do without are both there.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsScreen

internal object MainGraphBarcodeDetailsEntry {
    /**
     * Barcode and operation type must both be present or nothing is drawn. The printing flag
     * defaults to false.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val barcode = backStackEntry.arguments?.getParcelable<Barcode>("barcode")
        val isFromPrinting = backStackEntry.arguments?.getBoolean("is_from_printing", false) ?: false
        val typeOpen = backStackEntry.arguments?.getSerializable("operation_type") as? TypeOpenBarcodeForm
        if (barcode != null && typeOpen != null) {
            // The as? cast above turns an operation_type of another class into null as well. Such
            // a value therefore draws nothing, just like a missing one, and both values reach this
            // point as non-null.
            BarcodeDetailsScreen(
                barcode = barcode,
                isFromPrinting = isFromPrinting,
                operationType = typeOpen,
            )
        }
    }
}
