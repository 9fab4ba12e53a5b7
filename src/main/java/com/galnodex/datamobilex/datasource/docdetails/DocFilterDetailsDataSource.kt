package com.galnodex.datamobilex.datasource.docdetails

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.datasource.BasePagingSource
import com.galnodex.datamobilex.datasource.PagingResult
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsCountUseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.LoadDocFilterDetailsUseCase

/**
 * Data source for doc filter details.
 * @param loadDocFilterDetailsUseCase - use case for loading doc filter details.
 * @param loadDocFilterDetailsCountUseCase - use case for loading doc filter details count.
 * @param doc - current document.
 * @param docInfo - current info about document.
 * @param filter - filter type.
 * @param filterValues - filter values.
 * @param isMoveRowDoneToEnd - move row done to end.
 * @param searchFilterValue - search filter value.
 */
class DocFilterDetailsDataSource(
    private val loadDocFilterDetailsUseCase: LoadDocFilterDetailsUseCase,
    private val loadDocFilterDetailsCountUseCase: LoadDocFilterDetailsCountUseCase,
    private val doc: Doc,
    private val docInfo: DocInfo,
    private val filter: DMDocFilters,
    private val filterValues: List<DocFilterItem>,
    private val isMoveRowDoneToEnd: Boolean,
    private val searchFilterValue: String?,
) : BasePagingSource<DocDetails>() {
    /**
     * Load page of rows and total count.
     * @param offset - data offset.
     * @param limit - data limit.
     */
    override suspend fun loadPage(
        offset: Int,
        limit: Int
    ): Either<Failure, PagingResult<DocDetails>> {
        // These defaults never reach the result: each is either replaced by a Right value, or an
        // error is returned.
        var data: List<DocDetails> = emptyList()
        var count: Int = 0
        var error: Failure? = null

        getRows(limit, offset).let {
            if (it is Either.Left) error = it.a
            if (it is Either.Right) data = it.b
        }

        // The count runs even when the rows failed. If both fail, the count's failure overwrites
        // the rows' one, so the returned error is the count's.
        getCount().let {
            if (it is Either.Left) error = it.a
            if (it is Either.Right) count = it.b
        }

        // Any failure wins over loaded data, so a partial page with a wrong total is never
        // returned.
        error?.let { return it.toLeft() }

        return PagingResult(data, count).toRight()
    }

    /**
     * Загрузка строк страницы.
     *
     * @param limit число записей на странице.
     * @param offset смещение.
     */
    private suspend fun getRows(limit: Int, offset: Int): Either<Failure, List<DocDetails>> =
        loadDocFilterDetailsUseCase.run(
            LoadDocFilterDetailsUseCase.Params(
                doc = doc,
                docInfo = docInfo,
                previousDocDetails = docInfo.previousDocDetails,
                filter = filter,
                filterItems = filterValues,
                searchFilterValue = searchFilterValue,
                packByTask = if (docInfo.isCheckPackByTask(doc)) docInfo.pack ?: "" else "",
                isMoveRowDoneToEnd = isMoveRowDoneToEnd,
                withKits = doc.getSettingsByType(docInfo.operationType).useKitMode == DocUseKitMode.ENABLED
                        && docInfo.kitInfo == null,
                kit = docInfo.getCollectedKit(),
                limit = limit,
                offset = offset
            )
        )

    /**
     * These parameters must match getRows, so that the total counts the same rows. currentLocation
     * uses the same expression: the pack only when isCheckPackByTask(doc) holds, otherwise an
     * empty string, which is also used when pack is null. Unlike getRows, this sends no limit,
     * offset or isCollectKitMode.
     */
    private suspend fun getCount(): Either<Failure, Int> =
        loadDocFilterDetailsCountUseCase.run(
            LoadDocFilterDetailsCountUseCase.Params(
                doc = doc,
                docInfo = docInfo,
                previousDocDetails = docInfo.previousDocDetails,
                filter = filter,
                filterItems = filterValues,
                packByTask = if (docInfo.isCheckPackByTask(doc)) docInfo.pack ?: "" else "",
                isMoveRowDoneToEnd = isMoveRowDoneToEnd,
                kit = docInfo.getCollectedKit(),
                searchFilterValue = searchFilterValue
            )
        )
}
