/*
 * Opens DocCreateArtScreen in BIND_BARCODE mode with barcode, scan and article data taken from the
 * navigation arguments. It follows the same null checks as the create entry but also forwards
 * art_info.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreen
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreenState

internal object DocGraphEditBarcodeForBindAfterChooseEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
    { backStackEntry: NavBackStackEntry ->
        val barcodeArgs: BarcodeArgs? =
            backStackEntry.arguments?.getParcelable("barcode_args")
        if (barcodeArgs != null) {
            val scanInfo: ScanInfo? =
                backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
            if (scanInfo != null) {
                // art_info is optional: unlike barcode_args and scan_info, a missing article still
                // composes the screen, with art set to null.
                val art: Art? =
                    backStackEntry.arguments?.getParcelable<Art>("art_info")

                DocCreateArtScreen(
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo, // Обязательный параметр
                    art = art,
                    mode = DocCreateArtScreenState.Mode.BIND_BARCODE
                )
            }
        }
        Unit
    }
}
