/*
 * Feeds the warehouses list from a paging adapter built on the repository and the current name
 * filter. A filter change stores the value and refreshes the adapter, and onCleared drops the flow
 * and destroys the adapter.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.warehouses

import androidx.paging.PagingData
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.warehouses.WarehousesByNameDataSource
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import kotlinx.coroutines.flow.Flow

class WarehousesViewModelImpl(warehousesRepository: WarehousesRepository) : WarehousesViewModel() {
  private var warehousesPagerAdapter: ListPagerAdapter<WarehouseEntity>? = null
  override var warehousesPagerFlow: Flow<PagingData<WarehouseEntity>>? = null

  private var filterName: String? = null

  init {
    warehousesPagerAdapter =
      ListPagerAdapter(150, 50) {
        WarehousesByNameDataSource(
          warehousesRepository,
          filterName
        )
      }
    warehousesPagerFlow = warehousesPagerAdapter!!.flow
  }

  override fun onFilterChanged(filterValue: String?) {
    filterName = filterValue
    warehousesPagerAdapter?.refresh()
  }

  override fun onCleared() {
    warehousesPagerFlow = null
    warehousesPagerAdapter?.destroy()
    warehousesPagerAdapter = null
    super.onCleared()
  }
}
