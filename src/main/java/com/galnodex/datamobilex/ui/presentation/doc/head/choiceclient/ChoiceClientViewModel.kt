/*
 * Defines the client-choice view model contract: a paged client flow, a filter setter and a
 * selection call. It also defines the events it sends for the screen state to handle.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class ChoiceClientViewModel : BaseViewModel<ChoiceClientViewModel.Event>() {
    sealed class Event : VMEvent {
        object Loading : Event()
        class ClientsSuccess(val clients : List<ClientEntity>) : Event()
        class SetResult(val client: ClientEntity) : Event()
    }
    /**
     * This is nullable because the implementation sets it to null in onCleared.
     */
    abstract val clientsFlow: Flow<PagingData<ClientEntity>>?
    abstract fun onFilterChanged(filterValue: String?)
    abstract fun selectClient(client: ClientEntity)
}
