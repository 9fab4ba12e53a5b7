/*
 * Builds the EAN entry screen from parcelable navigation arguments: required scan info, optional
 * document details and an optional pallet details list, along with the entry's saved state handle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.egais.ean.DocEgaisEnterEanScreen

internal object DocGraphEgaisEnterEanEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val scanInfo = backStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")
        // Without scan info nothing renders, while the other arguments may each arrive as null.
        if (scanInfo != null) {
            val docDetails =
                backStackEntry.arguments?.getParcelable<DocDetails>("doc_details")
            // The array list from the bundle is turned into a read-only list; a missing key or a
            // null bundle leaves it null.
            val palletDetailsList = backStackEntry.arguments?.getParcelableArrayList<DocDetails>(
                "doc_pallet_details"
            )?.toList()
            DocEgaisEnterEanScreen(
                docDetails = docDetails,
                palletArts = palletDetailsList,
                scanInfo = scanInfo,
                savedState = backStackEntry.savedStateHandle
            )
        }
    }
}
