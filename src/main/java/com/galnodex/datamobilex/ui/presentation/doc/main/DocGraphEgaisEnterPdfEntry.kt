/*
 * Navigation destination that rebuilds the inputs for DocEgaisEnterPdfScreen from the back stack
 * entry's argument bundle. It reads three parcelables under fixed keys and a back-stack flag, then
 * passes them positionally after a leading null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.egais.pdf.DocEgaisEnterPdfScreen

internal object DocGraphEgaisEnterPdfEntry {

    /**
     * With no bundle, all three parcelables are null and is_from_back_stack becomes false, and any
     * missing key likewise yields null or false.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        val arguments = backStackEntry.arguments
        val barcodeArgs: BarcodeArgs? = arguments?.getParcelable<BarcodeArgs>("barcode_args")
        val docDetails: DocDetails? = arguments?.getParcelable<DocDetails>("doc_details")
        val scanInfo: ScanInfo? = arguments?.getParcelable<ScanInfo>("scan_info")
        DocEgaisEnterPdfScreen(
            null,
            docDetails,
            barcodeArgs,
            scanInfo,
            arguments?.getBoolean("is_from_back_stack", false) ?: false,
        )
    }
}
