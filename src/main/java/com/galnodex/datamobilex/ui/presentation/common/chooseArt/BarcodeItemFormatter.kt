/*
 * Formats a Barcode as one list label, ignoring the index argument.
 */
package com.galnodex.datamobilex.ui.presentation.common.chooseArt

import com.galnodex.datamobilex.common.obj.Barcode

object BarcodeItemFormatter : (Int, Barcode) -> String {
    override operator fun invoke(index: Int, item: Barcode): String {
        // Barcode 123, name Box and coef 6 give "123, Box [6]".
        return "${item.barcode}, ${item.name} [${item.coef}]"
    }
}
