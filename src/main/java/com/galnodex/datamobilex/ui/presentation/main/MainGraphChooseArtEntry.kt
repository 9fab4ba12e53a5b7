/*
 * Unpacks the choose-art route's arguments from the back stack entry's Bundle and shows
 * ChooseArtScreen with them.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.TypeSelectArt
import com.galnodex.datamobilex.ui.presentation.common.chooseArt.ChooseArtScreen

internal object MainGraphChooseArtEntry {
    /**
     * A missing id list becomes an empty list, a missing barcode an empty string and a missing
     * marking flag false. The two enum arguments are cast with no fallback, so the Bundle must
     * hold them.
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
        )    }

}
