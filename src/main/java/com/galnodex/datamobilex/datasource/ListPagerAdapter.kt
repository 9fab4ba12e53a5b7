/*
 * Builds a Pager whose factory stores each paging source it creates, so refresh invalidates the
 * current source and the pager then creates a new one. Destroy drops the source, pager and flow.
 */
package com.galnodex.datamobilex.datasource

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.cancellable

open class ListPagerAdapter<Value : Any>(
    val pageSize: Int,
    val prefetchDistance: Int,
    private val pagingSource: () -> BasePagingSource<Value>
) : PagerAdapter<Value> {
    private var source: BasePagingSource<Value>? = null

    var pager: Pager<Int, Value>? = Pager(
        config = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = prefetchDistance,
            enablePlaceholders = true,
            initialLoadSize = pageSize
        ),
        pagingSourceFactory = {
            source = pagingSource()
            source!!
        }
    )

    override var flow: Flow<PagingData<Value>>? = pager?.flow?.cancellable()

    /**
     * Does nothing until the flow has been collected and a source exists.
     */
    override fun refresh() { source?.invalidate() }

    override fun destroy() {
        source = null
        pager = null
        flow = null
    }
}
