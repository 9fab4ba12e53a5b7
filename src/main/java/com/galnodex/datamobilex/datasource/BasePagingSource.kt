/*
 * Loads pages from a source by page index starting at 0, turning each index into the offset and
 * limit for the subclass's loadPage, which runs on the IO dispatcher. A next key is given while
 * offset plus load size stays below the reported total, and a failure without its own exception
 * becomes a DMException.
 */
package com.galnodex.datamobilex.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BasePagingSource<Value : Any> : PagingSource<Int, Value>() {
    companion object {
        private const val START_PAGE_INDEX = 0
    }

    private var currentPage = 0
    private var initialSize: Int = 0

    /**
     * Загрузка данных
     * @param offset смещение для пагинации
     * @param limit лимит загружаемых данных
     * @return обёртка [Either] с данными [PagingResult]
     */
    abstract suspend fun loadPage(offset: Int, limit: Int): Either<Failure, PagingResult<Value>>

    /**
     * Page 0 starts at offset 0, and later pages follow the initial load: with initialSize 30 and
     * loadSize 10, page 3 gives 30 + 2 * 10 = 50.
     */
    internal fun getOffset(params: LoadParams<Int>): Int = when (currentPage == START_PAGE_INDEX) {
        true -> 0
        else -> initialSize + (currentPage - 1) * params.loadSize
    }

    @Suppress("USELESS_CAST")
    private fun getLoadResult(valueList: List<Value>, totalCount: Int, loadedCount: Int) = LoadResult.Page(
        data = valueList as List<Value>,
        prevKey = if (currentPage == START_PAGE_INDEX) null else -1,
        nextKey =  if (loadedCount < totalCount) currentPage + 1 else null
    )

    /**
     * Returning null makes every refresh start again from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Value>): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Value> {
        // A null key marks the initial load, and its size sets where page 1 begins.
        if (params.key == null) initialSize = params.loadSize

        currentPage = params.key ?: START_PAGE_INDEX

        return when(val loadResult = withContext(Dispatchers.IO) { loadPage(getOffset(params), params.loadSize) }) {
            is Either.Left ->
                LoadResult.Error(
                    throwable = loadResult.a.exception
                        ?: DMException("Ошибка подгрузки данных")
                )
            is Either.Right -> getLoadResult(
                valueList = loadResult.b.list,
                totalCount = loadResult.b.totalCount,
                loadedCount = getOffset(params) + params.loadSize
            )
        }
    }
}
