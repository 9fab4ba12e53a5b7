/*
 * Gets a document's detail rows for a pack task by passing the request to
 * GetDocRowsByFilterForArtsUseCase with the LOST_SELECT filter fixed. The caller's Params hold
 * only the task context, and run turns them into the delegate's params, setting defaults for every
 * option it does not expose.
 */
package com.galnodex.datamobilex.domain.interactors.doc.pack

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.interactors.docFilterData.GetDocRowsByFilterForArtsUseCase

class GetDocPackTaskLeftDetailsUseCase(
    private val getDocRowsByFilterForArtsUseCase: GetDocRowsByFilterForArtsUseCase,
) : UseCase<List<DocDetails>, GetDocPackTaskLeftDetailsUseCase.Params>() {

    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val taskSettings: DocTaskSettings,
        val docOutIdListIfParent: List<String>,
        val cell: String?,
        val tare: String?,
        val pack: String?,
        val packByTask: String,
        val filterItems: List<DocFilterItem>,
    )

    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        /**
         * Null cell, tare and pack become empty strings. Grouping, search and kits are switched
         * off, and limit and offset are passed as 0, so the caller cannot change how the delegate
         * pages or groups rows.
         */
        val usaCaseParams = GetDocRowsByFilterForArtsUseCase.Params(
            filter = DMDocFilters.LOST_SELECT,
            currentTypeTask = params.operationType,
            template = params.doc.template,
            taskSettings = params.taskSettings,
            docOutIdListIfParent = params.docOutIdListIfParent,
            cell = params.cell ?: "",
            tare = params.tare ?: "",
            pack = params.pack ?: "",
            packByTask = params.packByTask,
            attributesToGroupBy = null,
            filterItems = params.filterItems,
            searchFilterValue = null,
            withKits = false,
            kit = null,
            limit = 0,
            offset = 0
        )
        /**
         * run is called directly in the current coroutine, so the delegate's Either is returned
         * unchanged, failure included, with no mapping of rows or errors here.
         */
        return getDocRowsByFilterForArtsUseCase.run(usaCaseParams)
    }
}
