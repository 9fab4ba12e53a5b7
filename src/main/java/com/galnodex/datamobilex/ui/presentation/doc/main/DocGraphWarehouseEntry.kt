/*
 * Shows the warehouse choice screen for the warehouse type passed as a navigation argument.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse.ChoiceWarehouseScreen

internal object DocGraphWarehouseEntry {
    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // The bundle is asserted non-null, so a null arguments bundle throws, while a missing
        // warehouse type only skips rendering.
        backStackEntry.arguments!!.getParcelable<WarehouseType>("warehouse_type")
            ?.let {
                ChoiceWarehouseScreen(
                    warehouseType = it,
                )
            }
    }
}
