/*
 * Contract for the warehouses view model: a nullable flow of paged warehouse entities for the
 * list, and a hook for changing the name filter.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class WarehousesViewModel : BaseViewModel<WarehousesViewModel.Event>() {

  abstract val warehousesPagerFlow: Flow<PagingData<WarehouseEntity>>?

  abstract fun onFilterChanged(filterValue: String?)

  sealed class Event : VMEvent
}
