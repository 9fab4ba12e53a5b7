/*
 * Reads a Barcode parcel, a printing flag and the form's opening type from the navigation
 * arguments. It shows the barcode details screen only when both the barcode and the type are
 * present.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.TypeOpenBarcodeForm
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.ui.presentation.main.books.arts.artCard.barcodes.barcodeDetails.BarcodeDetailsScreen

object DocGraphBarcodeDetailsEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val barcode =
            backStackEntry.arguments?.getParcelable<Barcode>("barcode")
        val isFromPrinting =
            backStackEntry.arguments?.getBoolean("is_from_printing", false) ?: false
        // The safe cast gives null when the key is missing and also when the stored value is not a
        // TypeOpenBarcodeForm, so either case hides the screen.
        val typeOpen = backStackEntry.arguments?.getSerializable("operation_type") as?
                TypeOpenBarcodeForm

        // The `is Barcode` test also serves as the null check and smart-casts barcode to non-null.
        if (barcode is Barcode && typeOpen != null) {
            BarcodeDetailsScreen(
                barcode = barcode,
                isFromPrinting = isFromPrinting,
                operationType = typeOpen,
            )
        }
    }
}
