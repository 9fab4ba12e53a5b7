/*
 * Shows the serial number entry screen from navigation arguments. Document details and scan info
 * are required, barcode args may be null, and the back stack flag defaults to false.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.sn.DocEnterSnScreen

internal object DocGraphSnEnterEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Barcode args are read before the required checks and passed on even when null.
        val barcodeArgs =
            backStackEntry.arguments?.getParcelable<BarcodeArgs>("barcode_args")
        val docDetails =
            backStackEntry.arguments?.getParcelable<DocDetails>("doc_details")
        // Document details are checked first, then scan info; if either is missing, the screen
        // stays blank.
        if (docDetails != null) {
            val scanInfo =
                backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
            if (scanInfo != null) {
                // A null bundle and an absent key both give false.
                val isFromBackStack =
                    backStackEntry.arguments?.getBoolean("is_from_back_stack", false)
                        ?: false
                DocEnterSnScreen(
                    docDetails = docDetails,
                    scanInfo = scanInfo,
                    barcodeArgs = barcodeArgs,
                    isFromBackStack = isFromBackStack
                )
            }
        }
    }
}
