/*
 * Registers the document cell entry destination and gives DocEnterCellScreen the scanned
 * BarcodeArgs, document details, selected pallet details and scan info, each nullable. It also
 * passes the back stack entry's saved state handle, wrapped in remembered state.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Parcelable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.cell.DocEnterCellScreen

fun NavGraphBuilder.docEnterCellEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Cell.Enter) { navBackStackEntry ->
        val argsFromBarcodeScan =
            navBackStackEntry.arguments?.getParcelable<BarcodeArgs>("barcode_args")
        val argDocDetails =
            navBackStackEntry.arguments?.getParcelable<DocDetails>("doc_details")
        // Read as a list of Parcelable and narrowed below with a safe cast, which yields null when
        // the list is absent; because of type erasure the cast checks only the list type, not its
        // elements.
        val argSelectedDocPalletDetailList =
            navBackStackEntry.arguments?.getParcelableArrayList<Parcelable>(
                "doc_pallet_details"
            )
        val argScanInfo = navBackStackEntry.arguments?.getParcelable<ScanInfo>("scan_info")

        // remember keeps one state holder across recompositions, so the handle is captured when
        // this entry first composes.
        val savedInstance = remember { mutableStateOf(navBackStackEntry.savedStateHandle) }

        DocEnterCellScreen(
            argDocDetails = argDocDetails,
            argSelectedDocPalletDetailList = argSelectedDocPalletDetailList as? ArrayList<DocDetails>,
            argsFromBarcodeScan = argsFromBarcodeScan,
            argScanInfo = argScanInfo,
            savedInstance = savedInstance
        )
    }
}
