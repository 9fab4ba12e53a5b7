/*
 * Exposes a paged flow with refresh and teardown.
 */
package com.galnodex.datamobilex.datasource

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow

interface PagerAdapter<Value : Any> {
    fun refresh()
    fun destroy()
    val flow: Flow<PagingData<Value>>?
}
