/*
 * Backs the check history screen with a paged flow of history items cached in the view model
 * scope. Clearing history runs the deleter on the IO dispatcher, reports progress and outcome as
 * events, and on success refreshes the pager so the list reloads.
 */
package com.galnodex.datamobilex.ui.presentation.main.operations.checkKi.history

import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.datasource.ListPagerAdapter
import com.galnodex.datamobilex.datasource.PagerAdapter
import com.galnodex.datamobilex.datasource.crptresult.CheckKiHistoryItemsDataSource
import com.galnodex.datamobilex.domain.entities.crpt.CheckKiHistoryItem
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiAllHistoryDeleter
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsCountFinder
import com.galnodex.datamobilex.domain.interactors.crpt.history.CheckKiHistoryRowsFinder
import kotlinx.coroutines.flow.Flow

class CheckKiHistoryViewModelImpl(
    private val checkKiHistoryRowsFinder: CheckKiHistoryRowsFinder,
    private val checkKiHistoryRowsCountFinder: CheckKiHistoryRowsCountFinder,
    private val checkKiAllHistoryDeleter: CheckKiAllHistoryDeleter,
) : CheckKiHistoryViewModel() {

    override val screenState = createCheckKiHistoryState()

    /**
     * The lambda is a factory, so the pager can build a new data source from the same two finders
     * whenever it needs one.
     */
    private val pagerAdapter: PagerAdapter<CheckKiHistoryItem> =
        ListPagerAdapter(
            10, 30,
            {
                CheckKiHistoryItemsDataSource(
                    checkKiHistoryRowsFinder,
                    checkKiHistoryRowsCountFinder
                )
            }
        )

    /**
     * Nullable because the adapter's flow may be null and onCleared sets it to null; cachedIn
     * keeps loaded pages for new collectors until the scope ends.
     */
    override var checkKiHistoryItemsPagedList: Flow<PagingData<CheckKiHistoryItem>>? =
        pagerAdapter.flow?.cachedIn(viewModelScope)

    override fun clearHistory() {
        launchOnMain {
            sendEvent(Event.ClearHistory.InProcess)
            val either = withIo { checkKiAllHistoryDeleter.run() }
            // Finished is sent before either outcome, so the in-process state ends on both failure
            // and success.
            sendEvent(Event.ClearHistory.Finished)
            if (either is Either.Left) {
                sendEvent(Event.ClearHistory.Failed(either.a))
            }
            if (either is Either.Right) {
                sendEvent(Event.ClearHistory.Success)
                // The pager is refreshed only after a successful delete; on failure the current
                // list stays as it is.
                refreshHistory()
            }
        }
    }

    private fun refreshHistory() {
        pagerAdapter.refresh()
    }

    override fun onCleared() {
        checkKiHistoryItemsPagedList = null
        pagerAdapter.destroy()
        super.onCleared()
    }
}
