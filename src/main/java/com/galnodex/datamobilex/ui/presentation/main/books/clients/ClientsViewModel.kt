/*
 * Contract for the clients list view model: it exposes a paged stream of clients and accepts a
 * filter string from the screen.
 */
package com.galnodex.datamobilex.ui.presentation.main.books.clients

import androidx.paging.PagingData
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.ui.base.BaseViewModel
import com.galnodex.datamobilex.ui.base.VMEvent
import kotlinx.coroutines.flow.Flow

abstract class ClientsViewModel: BaseViewModel<ClientsViewModel.Event>() {
    /**
     * Nullable, which lets an implementation release it, as ClientsViewModelImpl does in
     * onCleared.
     */
    abstract val clientsPagerFlow: Flow<PagingData<ClientEntity>>?

    abstract fun onFilterChanged(filterValue: String?)

    /**
     * The private constructor restricts subclasses to ones nested inside Event.
     */
    sealed class Event private constructor() : VMEvent
}
