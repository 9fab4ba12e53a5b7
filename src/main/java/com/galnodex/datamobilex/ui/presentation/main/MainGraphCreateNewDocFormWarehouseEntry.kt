/*
 * Shows the warehouse choice screen for the warehouse type passed in the route.
 */
package com.galnodex.datamobilex.ui.presentation.main

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse.ChoiceWarehouseScreen

internal object MainGraphCreateNewDocFormWarehouseEntry {
  public val content: @Composable (NavBackStackEntry) -> Unit = { backStackEntry ->
    val warehouseType = backStackEntry.arguments!!.getParcelable<WarehouseType>("warehouse_type")
    if (warehouseType != null) {
    	// When warehouse_type is missing, nothing is drawn. The arguments Bundle itself must be
    	// present, or the !! above throws.
    	ChoiceWarehouseScreen(warehouseType = warehouseType)
    }
  }
}
