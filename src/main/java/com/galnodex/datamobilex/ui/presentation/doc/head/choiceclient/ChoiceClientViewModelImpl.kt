/*
 * Supplies clients to the choice screen as paged data and reports the selected one. The pager
 * adapter is built once in init and its flow is exposed. Its data-source factory reads the mutable
 * filter, which onFilterChanged updates before asking the adapter to refresh. selectClient emits
 * SetResult through launchOnMain, and onCleared destroys the adapter.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head.choiceclient

import androidx.paging.PagingData
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.clients.ClientsByNameOrBarcodeDataSource
import com.galnodex.datamobilex.domain.entities.ClientEntity
import kotlinx.coroutines.flow.Flow

class ChoiceClientViewModelImpl(
    clientsRepository: ClientsRepository,
) : ChoiceClientViewModel() {
    var filter: String? = null
    private var clientsPagerAdapter: ListPagerAdapter<ClientEntity>? = null
    override var clientsFlow: Flow<PagingData<ClientEntity>>? = null

    init {
        clientsPagerAdapter = ListPagerAdapter(
            150,
            50,
            {
                // The lambda reads filter when it runs, not when it is built, so each new data
                // source gets the current value.
                ClientsByNameOrBarcodeDataSource(clientsRepository, filter)
            }
        )
        clientsFlow = clientsPagerAdapter!!.flow
    }

    override fun onFilterChanged(filterValue: String?) {
        // The filter is assigned before refresh so that any data source built afterwards sees the
        // new value.
        filter = filterValue
        clientsPagerAdapter?.refresh()
    }

    override fun selectClient(client: ClientEntity) {
        launchOnMain {
            sendEvent(Event.SetResult(client))
        }
    }

    override fun onCleared() {
        clientsFlow = null
        clientsPagerAdapter?.destroy()
        clientsPagerAdapter = null
        super.onCleared()
    }

}
