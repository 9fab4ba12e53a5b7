/*
 * Opens the art commit screen using document details, scan info, optional barcode args and
 * optional collect details from the navigation arguments. Document details and scan info are
 * required, and without either the destination composes nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.commit_art.DocCommitArtScreen

object DocGraphCommitArtEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val barcodeArgs = backStackEntry.arguments
            ?.getParcelable<BarcodeArgs>("barcode_args")
        val docDetails = backStackEntry.arguments
            ?.getParcelable<DocDetails>("doc_details")
        val scanInfo = backStackEntry.arguments
            ?.getParcelable<ScanInfo>("scan_info")
        // Returning early composes nothing. After this check, smart casts let both values be
        // passed as non-null, while barcodeArgs and the collect details can still be null.
        if (docDetails == null || scanInfo == null) return
        DocCommitArtScreen(
            docDetails = docDetails,
            scanInfo = scanInfo,
            barcodeArgs = barcodeArgs,
            collectDetails = backStackEntry.arguments?.getParcelable<DocStepCollectDetails>("collect_details")
        )
    }
}
