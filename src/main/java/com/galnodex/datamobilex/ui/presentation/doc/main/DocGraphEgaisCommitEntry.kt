/*
 * Shows the commit data screen, built from the scan info and document details parcelables stored
 * in the back stack entry's arguments.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.egais.commit.DocEgaisCommitDataScreen

internal object DocGraphEgaisCommitEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val scanInfo = backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
        // Scan info is the only required argument; without it nothing is drawn, while missing
        // document details are passed on as null.
        if (scanInfo != null) {
            val docDetails =
                backStackEntry.arguments?.getParcelable<DocDetails>("doc_details")
            DocEgaisCommitDataScreen(
                details = docDetails,
                scanInfo = scanInfo
            )
        }
    }
}
