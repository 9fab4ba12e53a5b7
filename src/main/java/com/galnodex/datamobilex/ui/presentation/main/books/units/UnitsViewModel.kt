/*
 * Contract for the units list view model: a nullable paging flow of units and a callback that
 * implementations use to apply a name filter.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.units

import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.UnitEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class UnitsViewModel : BaseViewModel<UnitsViewModel.Event>() {

    abstract val unitsPagerFlow: Flow<PagingData<UnitEntity>>?

    abstract fun onFilterChanged(filterValue: String?)

    sealed class Event : VMEvent
}
