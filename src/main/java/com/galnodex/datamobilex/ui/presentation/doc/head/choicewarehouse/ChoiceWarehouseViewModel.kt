/*
 * Defines the view-model side of choosing a warehouse: a paged warehouse flow, a filter handler
 * and a selection handler. It also defines the Event types that it sends through BaseViewModel for
 * the screen state's handleEvent to consume.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choicewarehouse

import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class ChoiceWarehouseViewModel : BaseViewModel<ChoiceWarehouseViewModel.Event>() {

    /** Получение потока складов */
    abstract fun getWarehousesFlow(): Flow<PagingData<WarehouseEntity>>?

    /** Обработчик изменения фильтра */
    abstract fun onFilterChanged(filterValue: String?)

    /** Обработчик выбора склада */
    abstract fun selectWarehouse(warehouse: WarehouseEntity)

    // Общие события вью модели, которые обрабатывает UI
    sealed class Event : VMEvent {
        object Loading : Event()
        class WarehouseSuccess(val warehouses: List<WarehouseEntity>) : Event()
        // Carries the selected warehouse; the screen state forwards it as
        // NotificationEvent.SetResult instead of storing it.
        class SetResult(val warehouse: WarehouseEntity) : Event()
    }
}
