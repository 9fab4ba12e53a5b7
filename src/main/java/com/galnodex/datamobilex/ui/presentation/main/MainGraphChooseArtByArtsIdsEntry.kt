package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

internal object MainGraphChooseArtByArtsIdsEntry {
    /**
     * Reads the same arguments as MainGraphChooseArtEntry, plus two more. is_need_show_filter falls back to true
     * only when the whole bundle is null; a bundle without that key gives false from getBoolean.
     * arts_ids stays null when absent.
     */
    val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
        ChooseArtScreen(
            docOutIdList = backStackEntry.arguments
    ?.getStringArrayList("doc_out_id_list") ?: emptyList(),
            typeSelectArt = backStackEntry.arguments
    ?.getSerializable("type_select_art") as TypeSelectArt,
            operationType = backStackEntry.arguments
    ?.getSerializable("operation_type") as OperationType,
            barcode = backStackEntry.arguments
    ?.getString("barcode") ?: "",
            isMarkingDoc = backStackEntry.arguments
    ?.getBoolean("is_marking_doc") ?: false,
            isNeedShowFilter = backStackEntry.arguments
    ?.getBoolean("is_need_show_filter") ?: true,
            artsId = backStackEntry.arguments
    ?.getStringArrayList("arts_ids"),
        )    }

}
