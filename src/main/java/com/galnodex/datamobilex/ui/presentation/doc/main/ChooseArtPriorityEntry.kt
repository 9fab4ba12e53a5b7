/*
 * Registers the ChooseArtByArtsIds destination, the fullest form of the art chooser. Besides the
 * shared id list, enum, barcode and marking arguments, it forwards a list of art ids, scan info,
 * scanned BarcodeArgs and a search priority to ChooseArtScreen. The two required enums use a hard
 * cast, while the priority uses a safe cast and can reach the screen as null.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SearchBarcodePriority
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

fun NavGraphBuilder.chooseArtPriorityEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Art.ChooseArtByArtsIds) { navBackStackEntry ->
        val argDocOutIdList =
            navBackStackEntry.arguments?.getStringArrayList("doc_out_id_list") ?: emptyList()
        val argTypeSelectArt =
            navBackStackEntry.arguments?.getSerializable("type_select_art") as TypeSelectArt
        val argOperationType =
            navBackStackEntry.arguments?.getSerializable("operation_type") as OperationType
        val argOperationBarcode = navBackStackEntry.arguments?.getString("barcode")
            ?: ""
        val argIsModeMarkingDoc = navBackStackEntry.arguments?.getBoolean("is_marking_doc")?:false
        // A missing key reads as false from getBoolean; the true fallback covers only a null
        // Bundle.
        val argIsNeedShowFilter = navBackStackEntry.arguments?.getBoolean("is_need_show_filter")?:true
        // Unlike doc_out_id_list this list has no fallback, so the screen receives null when
        // arts_ids is absent.
        val argArtsIdsList = navBackStackEntry.arguments?.getStringArrayList("arts_ids")

        // A missing scan_info is replaced by a default-constructed ScanInfo, so the screen never
        // gets null for it.
        val argScanInfo =
            navBackStackEntry.arguments?.getParcelable<ScanInfo>("scan_info") ?: ScanInfo()
        val argBarcodeScanArgs =
            navBackStackEntry.arguments?.getParcelable<BarcodeArgs?>("barcode_args")

        val argSearchBarcodePriority =
            navBackStackEntry.arguments?.getSerializable("search_barcode_priority") as? SearchBarcodePriority

        ChooseArtScreen(
            docOutIdList = argDocOutIdList,
            typeSelectArt = argTypeSelectArt,
            operationType = argOperationType,
            barcode = argOperationBarcode,
            isMarkingDoc = argIsModeMarkingDoc,
            isNeedShowFilter = argIsNeedShowFilter,
            scanInfo = argScanInfo,
            barcodeArgs = argBarcodeScanArgs,
            artsId = argArtsIdsList,
            searchBarcodePriority = argSearchBarcodePriority
        )
    }
}
