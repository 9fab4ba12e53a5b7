/*
 * Concrete screen state whose event handler does nothing with any event.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

class WarehousesScreenStateImpl : WarehousesScreenState() {
  override fun handleEvent(event: WarehousesViewModel.Event) {
  }
}
