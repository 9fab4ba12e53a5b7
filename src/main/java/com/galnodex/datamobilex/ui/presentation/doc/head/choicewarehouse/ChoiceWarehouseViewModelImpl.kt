/*
 * Implements the warehouse view model over a ListPagerAdapter whose data sources are built from
 * WarehousesRepository and the current name filter. The adapter and its flow are created once in
 * init. A filter change stores the value and refreshes the adapter. A selection is reported as a
 * SetResult event, and onCleared releases the adapter.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import androidx.paging.PagingData
import com.galnodex.datamobilex.data.db.WarehousesRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.warehouses.WarehousesByNameDataSource
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import kotlinx.coroutines.flow.Flow

class ChoiceWarehouseViewModelImpl(
    warehousesRepository: WarehousesRepository,
) : ChoiceWarehouseViewModel() {

    /** Фильтр наименование */
    private var filterName: String? = null

    /** Адаптер складов */
    private var warehousesPagerAdapter: ListPagerAdapter<WarehouseEntity>? = null

    /** Поток складов */
    private var warehousesFlow: Flow<PagingData<WarehouseEntity>>? = null

    init {
        warehousesPagerAdapter = ListPagerAdapter(
            150,
            50,
            {
                // The factory reads filterName each time it runs, not when init runs, so a data
                // source created after onFilterChanged uses the new filter.
                WarehousesByNameDataSource(
                    warehousesRepository,
                    filterName,
                )
            }
        )
        warehousesFlow = warehousesPagerAdapter?.flow
    }

    /** Получение потока складов */
    override fun getWarehousesFlow(): Flow<PagingData<WarehouseEntity>>? {
        return warehousesFlow
    }

    /** Уничтожение вью модели */
    override fun onCleared() {
        // The adapter is destroyed while it is still referenced. Afterwards both fields are null,
        // so getWarehousesFlow returns null.
        warehousesPagerAdapter?.destroy()
        warehousesPagerAdapter = null
        warehousesFlow = null
        super.onCleared()
    }

    override fun onFilterChanged(filterValue: String?) {
        filterName = filterValue
        warehousesPagerAdapter?.refresh()
    }

    override fun selectWarehouse(warehouse: WarehouseEntity) {
        launchOnMain {
            sendEvent(Event.SetResult(warehouse))
        }
    }
}
