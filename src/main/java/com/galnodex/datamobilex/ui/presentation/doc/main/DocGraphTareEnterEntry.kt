/*
 * Collects barcode, document, pallet list and scan arguments from the entry's Bundle and always
 * composes DocEnterTareScreen. It passes null for any argument that is absent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.tare.DocEnterTareScreen

internal object DocGraphTareEnterEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
    { backStackEntry: NavBackStackEntry ->
        val barcodeArgs: BarcodeArgs? =
            backStackEntry.arguments?.getParcelable("barcode_args")

        val docDetails: DocDetails? =
            backStackEntry.arguments?.getParcelable<DocDetails>("doc_details")

        val palletToMoveDoc: List<DocDetails>? =
            backStackEntry.arguments
                ?.getParcelableArrayList<DocDetails>("doc_pallet_details")?.toList()

        val scanInfo: ScanInfo? =
            backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")

        DocEnterTareScreen(
            details = docDetails,
            args = barcodeArgs,
            info = scanInfo,
            list = palletToMoveDoc
        )
        Unit
    }
}
