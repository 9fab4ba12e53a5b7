/*
 * Reads barcode args, document details, scan info and a step flag from the navigation arguments
 * and opens the child document chooser with them.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc.ChooseChildDocScreen

object DocGraphChildDocsEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Nothing here is checked. Any parcel that is missing, or all of them when the entry has
        // no arguments, reaches the chooser as null.
        val barcodeArgs = backStackEntry.arguments
            ?.getParcelable<BarcodeArgs>("barcode_args")
        val docDetails = backStackEntry.arguments
            ?.getParcelable<DocDetails>("doc_details")
        val scanInfo = backStackEntry.arguments
            ?.getParcelable<ScanInfo>("scan_info")
        // The flag is false when "is_from_step" is absent or the arguments bundle is null.
        val isFromStep = backStackEntry.arguments
            ?.getBoolean("is_from_step", false) ?: false
        ChooseChildDocScreen(
            args = barcodeArgs,
            info = scanInfo,
            details = docDetails,
            isFromStep = isFromStep,
        )
    }
}
