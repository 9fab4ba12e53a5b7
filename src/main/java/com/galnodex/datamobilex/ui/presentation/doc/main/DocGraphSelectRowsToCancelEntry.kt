/*
 * Passes the integer list stored under "rows_id_list" to the screen for picking rows to cancel.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.ui.presentation.doc.cancel_rows.SelectRowsToCancelScreen

object DocGraphSelectRowsToCancelEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The list is null when the key or the arguments bundle is absent, and it is passed on
        // without any check.
        val rowsIds = backStackEntry.arguments?.getIntegerArrayList("rows_id_list")
        SelectRowsToCancelScreen(rowsIdList = rowsIds)
    }
}
