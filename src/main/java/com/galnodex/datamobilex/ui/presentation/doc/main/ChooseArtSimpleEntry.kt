/*
 * Registers the ChooseKit destination with a small argument set: document ids, the two required
 * enums, the marking flag and the filter flag, with no barcode, kit id or scan data passed to
 * ChooseArtScreen.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

fun NavGraphBuilder.chooseArtSimpleEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Art.ChooseKit) { navBackStackEntry ->
        val argDocOutIdList =
            navBackStackEntry.arguments?.getStringArrayList("doc_out_id_list") ?: emptyList()
        // Both enum casts are non-null casts, so navigating here without type_select_art or
        // operation_type throws when the entry is composed.
        val argTypeSelectArt =
            navBackStackEntry.arguments?.getSerializable("type_select_art") as TypeSelectArt
        val argOperationType =
            navBackStackEntry.arguments?.getSerializable("operation_type") as OperationType
        val argIsModeMarkingDoc = navBackStackEntry.arguments?.getBoolean("is_marking_doc")?:false
        // The true default applies only to a null Bundle; a missing key reads as false.
        val argIsNeedShowFilter =
            navBackStackEntry.arguments?.getBoolean("is_need_show_filter")?:true

        ChooseArtScreen(
            docOutIdList = argDocOutIdList,
            typeSelectArt = argTypeSelectArt,
            operationType = argOperationType,
            barcode = null,
            isMarkingDoc = argIsModeMarkingDoc,
            isNeedShowFilter = argIsNeedShowFilter
        )
    }
}
