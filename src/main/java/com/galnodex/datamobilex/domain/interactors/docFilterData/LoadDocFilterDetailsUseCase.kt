/*
 * Loads one page of document rows for a chosen filter. run first calls DocCheckDetailsUseCase with
 * the document's out-ID list and copies the five task and log flags it returns onto the Doc. It
 * then builds the filter and sort items and passes the query to GetDocRowsByFilterForArtsUseCase.
 * The flags have to be set before the rows are queried, because the ALL_DATA sort choice reads
 * hasTaskSelect and hasTaskInsert. When the template uses EGAIS, each returned row's egaisArt is
 * then refreshed from EgaisArtsRepository.
 */
package com.galnodex.datamobilex.domain.interactors.docFilterData

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.SortTypeFields
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.EgaisArtsRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocCheckDetailsUseCase

class LoadDocFilterDetailsUseCase(
    private val getDocRowsByFilterForArtsUseCase: GetDocRowsByFilterForArtsUseCase,
    private val egaisArtsRepository: EgaisArtsRepository,
    private val docCheckDetailsUseCase: DocCheckDetailsUseCase,
) : UseCase<List<DocDetails>, LoadDocFilterDetailsUseCase.Params>() {
    /**
     * The result is either the Left from the detail check or the Either returned by loadRows.
     * apply hands back that same Either, so any EGAIS refresh changes the rows inside the returned
     * list in place.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        try {
            val doc = params.doc
            // loadRows calls getDocOutIdListIfParent again on the same doc and docInfo, so the
            // check and the row query see the ids from the same lookup.
            val docOutIdList = params.docInfo.getDocOutIdListIfParent(doc)
            val template = doc.template

            val hasDetailsResult = checkDetails(doc, docOutIdList, template)
            // A failed check stops the work before any rows are loaded. Its failure value is
            // re-wrapped so the Left matches this use case's result type.
            if (hasDetailsResult is Either.Left) return Either.Left(hasDetailsResult.a)
            return loadRows(params).apply {
                if (this is Either.Right) {
                    // params.doc is the same object as the local doc, so this reads the same
                    // template as the check above.
                    if (params.doc.template.isUseEgais) {
                        fillEgaisArts(this.b)
                    }
                }
            }
        } catch (e: Exception) {
            // Exceptions from the check, the row query or the repository lookups all end up here,
            // and each becomes a LoadFilterDetails failure that carries the original exception.
            e.printStackTrace()
            return Either.Left(Failure.FeatureFailure.Document.Filter.LoadFilterDetails(e))
        }
    }
    /**
     * The Right value is only None; the real output is the set of flags written onto the Doc. A
     * Left is passed through unchanged and leaves the Doc's flags as they were.
     */
    private suspend fun checkDetails(
        doc: Doc,
        docOutIdList: List<String>,
        template: Template,
    ): Either<Failure, None> = docCheckDetailsUseCase.run(
        DocCheckDetailsUseCase.Params(
            docOutIdList, template
        )
    ).let { result ->
        when (result) {
            is Either.Left -> Either.Left(result.a)
            is Either.Right -> {
                val docDetails = result.b
                // These writes change the caller's Doc object. Later code that holds the same Doc,
                // including getAdditionFilterItems in this run, sees the new values.
                doc.hasTaskSelect = docDetails.hasTaskSelect
                doc.hasTaskInsert = docDetails.hasTaskInsert
                doc.hasLogsSelect = docDetails.hasLogsSelect
                doc.hasLogsInsert = docDetails.hasLogsInsert
                doc.hasTaskInsertOnSelect = docDetails.hasTaskInsertOnSelect
                None.toRight()
            }
        }
    }
    private suspend fun loadRows(params: Params): Either<Failure, List<DocDetails>> {
        val doc = params.doc
        val docInfo = params.docInfo
        // A missing cell, tare or pack reaches the row query as an empty string, not as null.
        val cellBarcode = docInfo.cell?.barcode ?: ""
        val tareBarcode = docInfo.tare?.barcode ?: ""
        val pack = docInfo.pack ?: ""

        return getDocRowsByFilterForArtsUseCase.run(
            GetDocRowsByFilterForArtsUseCase.Params(
                filter = params.filter,
                currentTypeTask = docInfo.operationType,
                template = doc.template,
                taskSettings = doc.getSettingsByType(docInfo.operationType),
                docOutIdListIfParent = docInfo.getDocOutIdListIfParent(doc),
                cell = cellBarcode,
                tare = tareBarcode,
                pack = pack,
                packByTask = params.packByTask,
                attributesToGroupBy = docInfo.attributesToGroupBy,
                filterItems = getAdditionFilterItems(
                    filterItems = params.filterItems,
                    docFilter = params.filter,
                    moveRowDoneToEnd = params.isMoveRowDoneToEnd,
                    doc = doc,
                    docInfo = docInfo
                ),
                searchFilterValue = params.searchFilterValue,
                withKits = params.withKits,
                kit = params.kit,
                limit = params.limit,
                offset = params.offset
            )
        )
    }
    // Appends the sort items that the chosen filter needs to the user's filter items.
    private fun getAdditionFilterItems(
        filterItems: List<DocFilterItem>,
        docFilter: DMDocFilters,
        moveRowDoneToEnd: Boolean,
        doc: Doc,
        docInfo: DocInfo,
    ): List<DocFilterItem> {
        // The caller's list is copied, so the added sort items never change params.filterItems.
        // The added items always come after the caller's items, in the order they are added below.
        val list = filterItems.toMutableList()
        when (docFilter) {
            // The branches are checked in order. For example, with moveRowDoneToEnd false,
            // operationType SELECT and hasTaskSelect false, the only item added is ROW_ID
            // descending.
            DMDocFilters.ALL_DATA -> {
                // This setting wins over the operation-type checks. When it is on, IS_DONE and
                // then TASK_ROW_ID are added, both ascending, whatever the task flags are.
                if (moveRowDoneToEnd) {
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.IS_DONE),
                            filterValue = "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.TASK_ROW_ID),
                            filterValue = "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                } else if (docInfo.operationType == OperationType.SELECT && !doc.hasTaskSelect) {
                    // Reached only for SELECT when checkDetails left hasTaskSelect false. The
                    // INSERT branch below adds the same item when hasTaskInsert is false.
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.ROW_ID),
                            filterValue = "",
                            sortType = SortTypeFields.DESC
                        )
                    )
                } else if (docInfo.operationType == OperationType.INSERT && !doc.hasTaskInsert) {
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.ROW_ID),
                            filterValue = "",
                            sortType = SortTypeFields.DESC
                        )
                    )
                } else {
                    // This branch runs when the current operation's task flag is true, or when the
                    // operation is neither SELECT nor INSERT. For example, INSERT with
                    // hasTaskInsert true adds LOG_ROW_ID, TASK_ROW_ID and IS_LOG, each ascending.
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.LOG_ROW_ID),
                            filterValue = "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.TASK_ROW_ID),
                            filterValue = "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                    list.add(
                        DocFilterItem(
                            docId = doc.outID,
                            templateId = doc.template.id,
                            filterBy = DocFilterField(DocFilterType.IS_LOG),
                            filterValue = "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                }
            }
            // SELECTED always sorts by ROW_ID descending and ignores moveRowDoneToEnd and the task
            // flags.
            DMDocFilters.SELECTED -> {
                list.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(DocFilterType.ROW_ID),
                        filterValue = "",
                        sortType = SortTypeFields.DESC
                    )
                )
            }
            // LOST_SELECT and TASK share one rule: ROW_ID ascending.
            DMDocFilters.LOST_SELECT, DMDocFilters.TASK -> {
                list.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(DocFilterType.ROW_ID),
                        filterValue = "",
                        sortType = SortTypeFields.ASC
                    )
                )
            }
            // Uses the same LOG_ROW_ID then TASK_ROW_ID start as the ALL_DATA fallback, but ends
            // with ROW_ID instead of IS_LOG.
            DMDocFilters.DISCREPANCY -> {
                list.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(DocFilterType.LOG_ROW_ID),
                        filterValue = "",
                        sortType = SortTypeFields.ASC
                    )
                )
                list.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(DocFilterType.TASK_ROW_ID),
                        filterValue = "",
                        sortType = SortTypeFields.ASC
                    )
                )
                list.add(
                    DocFilterItem(
                        docId = doc.outID,
                        templateId = doc.template.id,
                        filterBy = DocFilterField(DocFilterType.ROW_ID),
                        filterValue = "",
                        sortType = SortTypeFields.ASC
                    )
                )
            }
            else -> {}
        }
        // For filters that fall to the else branch, the returned list holds the same items as
        // filterItems.
        return list
    }
    /**
     * Changes the rows in place and returns nothing. It makes one repository lookup per row that
     * has an art id.
     */
    private fun fillEgaisArts(details: List<DocDetails>) {
        details.forEach { d ->
            d.art?.id?.let {
                // Rows with no art or art id are skipped. When the repository returns null, the
                // row keeps its current egaisArt rather than being cleared.
                d.egaisArt = egaisArtsRepository.getById(it) ?: d.egaisArt
            }
        }
    }
    /**
     * limit and offset are passed straight to the row query for paging. filterItems holds the
     * caller's own items, before the sort items are added.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val previousDocDetails: DocDetails?,
        val filter: DMDocFilters,
        val filterItems: List<DocFilterItem>,
        val searchFilterValue: String?,
        val packByTask: String,
        val isMoveRowDoneToEnd: Boolean,
        val withKits: Boolean,
        val kit: DocCollectedKit?,
        val limit: Int,
        val offset: Int
    )
}
