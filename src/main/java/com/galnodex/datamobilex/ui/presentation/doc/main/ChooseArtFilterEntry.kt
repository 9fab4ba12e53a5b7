/*
 * Registers the ChooseArt destination and opens ChooseArtScreen with a null barcode, passing an
 * optional kit id and a filter flag instead. Every value comes from the entry's Bundle, and the
 * non-null enum casts throw if either enum argument is absent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import com.galnodex.datamobilex.core.ext.composable
import com.galnodex.datamobilex.navigation.destinations.doc.DocDestinations
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

fun NavGraphBuilder.chooseArtFilterEntry(navHostController: NavHostController) {
    composable(DocDestinations.Document.Art.ChooseArt) { navBackStackEntry ->
        val argDocOutIdList =
            navBackStackEntry.arguments?.getStringArrayList("doc_out_id_list") ?: emptyList()
        val argTypeSelectArt =
            navBackStackEntry.arguments?.getSerializable("type_select_art") as TypeSelectArt
        val argOperationType =
            navBackStackEntry.arguments?.getSerializable("operation_type") as OperationType
        val argIsModeMarkingDoc = navBackStackEntry.arguments?.getBoolean("is_marking_doc")?:false
        // Bundle.getBoolean returns false for a missing key, so the true fallback applies only
        // when the whole arguments Bundle is null; an entry that omits is_need_show_filter gets
        // false.
        val argIsNeedShowFilter = navBackStackEntry.arguments?.getBoolean("is_need_show_filter")?:true
        // Left nullable and passed on unchanged when kit_id is absent.
        val argKitId = navBackStackEntry.arguments?.getString("kit_id")

        ChooseArtScreen(
            docOutIdList = argDocOutIdList,
            typeSelectArt = argTypeSelectArt,
            operationType = argOperationType,
            barcode = null,
            isMarkingDoc = argIsModeMarkingDoc,
            kitId = argKitId,
            isNeedShowFilter = argIsNeedShowFilter
        )
    }
}
