/*
 * Pages clients from the repository, matched by name or barcode. The filter field is read by the
 * paging-source factory, so each refresh builds a new source with the latest value. Clearing the
 * view model tears the pager down.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import androidx.paging.PagingData
import com.galnodex.datamobilex.data.db.ClientsRepository
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.clients.ClientsByNameOrBarcodeDataSource
import com.galnodex.datamobilex.domain.entities.ClientEntity
import kotlinx.coroutines.flow.Flow

class ClientsViewModelImpl(
    private val clientsRepository: ClientsRepository
): ClientsViewModel() {

    private var filter: String? = null
    /**
     * The lambda reads filter when it is invoked, not when the adapter is built, so each source it
     * creates uses the current value.
     */
    private var clientsPagerAdapter: ListPagerAdapter<ClientEntity>? = ListPagerAdapter(
        pageSize = 150,
        prefetchDistance = 50,
        pagingSource = {
            ClientsByNameOrBarcodeDataSource(clientsRepository, filter)
        }
    )
    override var clientsPagerFlow: Flow<PagingData<ClientEntity>>? = clientsPagerAdapter?.flow

    /**
     * The filter has to be stored before refresh so the rebuilt source sees it; null is stored
     * as-is.
     */
    override fun onFilterChanged(filterValue: String?) {
        filter = filterValue
        clientsPagerAdapter?.refresh()
    }

    /**
     * Drops the exposed flow first, then destroys and releases the adapter, and only then runs the
     * base cleanup.
     */
    override fun onCleared() {
        clientsPagerFlow = null
        clientsPagerAdapter?.destroy()
        clientsPagerAdapter = null
        super.onCleared()
    }
}
