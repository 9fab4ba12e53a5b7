/*
 * Registers the ChooseArtByParams destination; the lambda reads the back stack entry's argument
 * Bundle and passes each value straight to ChooseArtScreen. A missing id list, barcode or marking
 * flag falls back to an empty list, an empty string or false, but the two enum arguments are
 * required. This entry and the priority entry forward a non-null barcode together with the scanned
 * BarcodeArgs.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

fun NavGraphBuilder.chooseArtEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Art.ChooseArtByParams) { navBackStackEntry ->
        val argDocOutIdList =
            navBackStackEntry.arguments?.getStringArrayList("doc_out_id_list") ?: emptyList()
        // getSerializable returns null for a missing key, and the non-null cast then throws, so
        // navigation here must carry both type_select_art and operation_type.
        val argTypeSelectArt =
            navBackStackEntry.arguments?.getSerializable("type_select_art") as TypeSelectArt
        val argOperationType =
            navBackStackEntry.arguments?.getSerializable("operation_type") as OperationType
        val argOperationBarcode = navBackStackEntry.arguments?.getString("barcode")
            ?: ""
        val argIsModeMarkingDoc = navBackStackEntry.arguments?.getBoolean("is_marking_doc")?:false
        val argBarcodeScanArgs =
            navBackStackEntry.arguments?.getParcelable<BarcodeArgs?>("barcode_args")
        ChooseArtScreen(
            docOutIdList = argDocOutIdList,
            typeSelectArt = argTypeSelectArt,
            operationType = argOperationType,
            barcode = argOperationBarcode,
            isMarkingDoc = argIsModeMarkingDoc,
            barcodeArgs = argBarcodeScanArgs
        )
    }
}
