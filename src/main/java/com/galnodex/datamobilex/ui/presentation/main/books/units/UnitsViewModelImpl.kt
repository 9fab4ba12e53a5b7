/*
 * Supplies the units screen with units paged from UnitsRepository, 150 per page with a prefetch
 * distance of 50, narrowed by an optional name filter. onFilterChanged stores the filter and
 * refreshes the adapter, and onCleared tears down the adapter and its flow.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

import androidx.paging.PagingData
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.units.UnitsByNameDataSource
import com.galnodex.datamobilex.domain.entities.UnitEntity
import kotlinx.coroutines.flow.Flow

class UnitsViewModelImpl(private val unitsRepository: UnitsRepository) : UnitsViewModel() {

    private var unitsPagerAdapter: ListPagerAdapter<UnitEntity>? = null
    private var pagerFlow: Flow<PagingData<UnitEntity>>? = null
    private var nameFilter: String? = null

    init {
        // The data source reads the current name filter each time the pager refreshes.
        unitsPagerAdapter =
            ListPagerAdapter(pageSize = 150, prefetchDistance = 50) {
                UnitsByNameDataSource(
                    unitsRepository = unitsRepository,
                    name = nameFilter,
                )
            }
        pagerFlow = unitsPagerAdapter!!.flow
    }

    override val unitsPagerFlow: Flow<PagingData<UnitEntity>>?
        get() = pagerFlow

    override fun onFilterChanged(filterValue: String?) {
        // The filter must be assigned before refresh(), so that the next data source reads the new
        // value.
        nameFilter = filterValue
        unitsPagerAdapter?.refresh()
    }

    override fun onCleared() {
        // The flow is dropped before the adapter is destroyed, so unitsPagerFlow returns null
        // afterward.
        pagerFlow = null
        unitsPagerAdapter?.destroy()
        unitsPagerAdapter = null
        super.onCleared()
    }
}
