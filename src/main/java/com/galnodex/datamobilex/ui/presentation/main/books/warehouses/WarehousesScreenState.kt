/*
 * Defines the screen-state type that receives view-model events, and a composable that creates one
 * instance and keeps it across recompositions via remember.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

abstract class WarehousesScreenState : BaseScreenState() {
  abstract fun handleEvent(event: WarehousesViewModel.Event)
}

@Composable
fun rememberWarehousesScreenState(): WarehousesScreenState = remember {
  WarehousesScreenStateImpl()
}
