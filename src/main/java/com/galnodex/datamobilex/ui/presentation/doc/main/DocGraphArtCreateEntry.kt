/*
 * Composes DocCreateArtScreen in CREATE mode only when both barcode_args and scan_info are
 * present; otherwise this destination draws nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreen
import com.galnodex.datamobilex.ui.presentation.doc.create_art.DocCreateArtScreenState

internal object DocGraphArtCreateEntry {
    val content: @Composable (NavBackStackEntry) -> Unit =
    { backStackEntry: NavBackStackEntry ->
        val barcodeArgs: BarcodeArgs? =
            backStackEntry.arguments?.getParcelable("barcode_args")
        if (barcodeArgs != null) {
            // scan_info is read only after barcode_args is confirmed non-null. A missing value at
            // either step leaves an empty screen rather than throwing.
            val scanInfo: ScanInfo? =
                backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
            if (scanInfo != null) {
                DocCreateArtScreen(
                    barcodeArgs = barcodeArgs,
                    scanInfo = scanInfo,
                    mode = DocCreateArtScreenState.Mode.CREATE
                )
            }
        }
        Unit
    }
}
