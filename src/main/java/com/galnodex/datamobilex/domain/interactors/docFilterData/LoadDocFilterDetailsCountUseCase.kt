/*
 * Counts a document's rows for one filter tab. It gathers the template, the task settings, the
 * cell, tare and pack barcodes and the grouping attributes from Doc and DocInfo. It then passes
 * them to GetDocRowsCountByFilterForArtsUseCase. Before that call, it copies the caller's filter
 * items and appends sort items chosen by the filter kind, the operation type and the
 * move-done-to-end flag. Whatever Either the delegated use case returns, count or Failure, is
 * handed back unchanged.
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
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import com.galnodex.datamobilex.domain.entities.DocInfo

/**
 * Load docFilterArts count by parameters func.
 */
class LoadDocFilterDetailsCountUseCase(
    private val getDocRowsCountByFilterForArtsUseCase: GetDocRowsCountByFilterForArtsUseCase
) : UseCase<Int, LoadDocFilterDetailsCountUseCase.Params>() {

    /**
     * Builds the delegate's Params in one pass and returns the delegate's Either as is. Nothing
     * here maps, retries or wraps a Failure.
     */
    override suspend fun run(params: Params): Either<Failure, Int> {
        val doc = params.doc
        val docInfo = params.docInfo
        val operationType: OperationType = docInfo.operationType
        val template: Template = doc.template
        // The settings are looked up with the same docInfo.operationType that is sent below as
        // currentTypeTask, so the task type and its settings always match.
        val docTaskSettings: DocTaskSettings = doc.getSettingsByType(docInfo.operationType)
        val docOutIdList = docInfo.getDocOutIdListIfParent(doc)
        // A missing cell, tare or pack becomes an empty string, so the count query always receives
        // non-null barcode values.
        val cellBarcode: String = docInfo.cell?.barcode ?: ""
        val tareBarcode: String = docInfo.tare?.barcode ?: ""
        val packBarcode: String = docInfo.pack ?: ""
        // packByTask is forwarded from the caller untouched; unlike the other values, it is not
        // derived from docInfo.
        val packByTask: String = params.packByTask
        val attrsToGroupBy = docInfo.attributesToGroupBy
        val kit: DocCollectedKit? = params.kit

        // The extra sort items go after the caller's items, so the caller's items keep the front
        // positions. For example, two user items with the DISCREPANCY filter give five items: the
        // two user items, then LOG_ROW_ID, TASK_ROW_ID and ROW_ID.
        val filterItems = getAdditionFilterItems(
            params.filterItems, params.filter, params.isMoveRowDoneToEnd, doc, docInfo
        )
        // The search value may be null and is passed on without any defaulting.
        val mSearchFilterValue = params.searchFilterValue

        return getDocRowsCountByFilterForArtsUseCase.run(
            GetDocRowsCountByFilterForArtsUseCase.Params(
                filter = params.filter,
                currentTypeTask = operationType,
                template = template,
                taskSettings = docTaskSettings,
                docOutIdListIfParent =  docOutIdList,
                cell = cellBarcode,
                tare = tareBarcode,
                pack = packBarcode,
                packByTask = packByTask,
                attributesToGroupBy = attrsToGroupBy,
                filterItems = filterItems,
                searchFilterValue = mSearchFilterValue,
                kit = kit,
            )
        )
    }

    /**
     * Works on a mutable copy of userFilterItems, so the caller's list is never changed. Every
     * appended item uses id 0L, the doc's outID, the template id and an empty value; only the
     * field type and the sort direction differ between them.
     */
    private fun getAdditionFilterItems(
        userFilterItems: List<DocFilterItem>,
        filter: DMDocFilters,
        isMoveRowDoneToEnd: Boolean,
        doc: Doc,
        docInfo: DocInfo
    ): MutableList<DocFilterItem> {

        val mFilters = userFilterItems.toMutableList()
        // Any filter kind without a branch here falls to the empty else, and the copy comes back
        // holding only the user's items.
        when (filter) {
            // In ALL_DATA, the move-done-to-end flag is checked first. When it is true, the
            // operation type and the doc's task flags are not looked at.
            DMDocFilters.ALL_DATA -> {
                // Sorting move row with result to end. Or normal sort for View.
                if (isMoveRowDoneToEnd) {
                    // Sorting move row with result to end.
                    mFilters.add(
                        DocFilterItem(
                            0L,
                            doc.outID,
                            doc.template.id,
                            DocFilterField(
                                type = DocFilterType.IS_DONE,
                            ),
                            "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                    // Sorting by "TaskRowID" for find row with result.
                    mFilters.add(
                        DocFilterItem(
                            0L,
                            doc.outID,
                            doc.template.id,
                            DocFilterField(
                                type = DocFilterType.TASK_ROW_ID,
                            ),
                            "",
                            sortType = SortTypeFields.ASC
                        )
                    )
                } else {
                    // SELECT without a select task and INSERT without an insert task each get a
                    // single ROW_ID descending item. Every other case gets three ascending items:
                    // LOG_ROW_ID, TASK_ROW_ID, IS_LOG. That includes SELECT with a select task,
                    // INSERT with an insert task and any other operation type.
                    if (docInfo.operationType == OperationType.SELECT && !doc.hasTaskSelect) {
                        // Sort by row id for Select mode if no select task.
                        mFilters.add(
                            DocFilterItem(
                                0L,
                                doc.outID,
                                doc.template.id,
                                DocFilterField(
                                    type = DocFilterType.ROW_ID,
                                ),
                                "",
                                sortType = SortTypeFields.DESC
                            )
                        )
                    } else if (docInfo.operationType == OperationType.INSERT && !doc.hasTaskInsert) {
                        // Sort by row id for Insert mode if no insert task.
                        mFilters.add(
                            DocFilterItem(
                                0L,
                                doc.outID,
                                doc.template.id,
                                DocFilterField(
                                    type = DocFilterType.ROW_ID,
                                ),
                                "",
                                sortType = SortTypeFields.DESC
                            )
                        )
                    } else {
                        // Sort by row log id.
                        mFilters.add(
                            DocFilterItem(
                                0L,
                                doc.outID,
                                doc.template.id,
                                DocFilterField(
                                    type = DocFilterType.LOG_ROW_ID,
                                ),
                                "",
                                sortType = SortTypeFields.ASC
                            )
                        )
                        // Sort by "TaskRowID".
                        mFilters.add(
                            DocFilterItem(
                                0L,
                                doc.outID,
                                doc.template.id,
                                DocFilterField(
                                    type = DocFilterType.TASK_ROW_ID,
                                ),
                                "",
                                sortType = SortTypeFields.ASC
                            )
                        )
                        // Sort by isLog field.
                        mFilters.add(
                            DocFilterItem(
                                0L,
                                doc.outID,
                                doc.template.id,
                                DocFilterField(
                                    type = DocFilterType.IS_LOG,
                                ),
                                "",
                                sortType = SortTypeFields.ASC
                            )
                        )
                    }
                }

            }
            // SELECTED gets one ROW_ID item in descending order, the opposite direction from
            // LOST_SELECT and TASK below.
            DMDocFilters.SELECTED -> {
                // Appended after the user's items, so a user-supplied ROW_ID item, if present,
                // stays ahead of this one.
                mFilters.add(
                    DocFilterItem(
                        0L,
                        doc.outID,
                        doc.template.id,
                        DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        "",
                        sortType = SortTypeFields.DESC
                    )
                )
            }
            // LOST_SELECT and TASK share one branch, and both get a single ascending ROW_ID item.
            DMDocFilters.LOST_SELECT, DMDocFilters.TASK -> {
                mFilters.add(
                    DocFilterItem(
                        0L,
                        doc.outID,
                        doc.template.id,
                        DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        "",
                        sortType = SortTypeFields.ASC
                    )
                )
            }
            // DISCREPANCY always gets the same three ascending items, whatever the operation type
            // or the move-done-to-end flag.
            DMDocFilters.DISCREPANCY -> {
                // LOG_ROW_ID is appended first, matching the first key used in the ALL_DATA
                // fallback branch.
                mFilters.add(
                    DocFilterItem(
                        0L,
                        doc.outID,
                        doc.template.id,
                        DocFilterField(
                            type = DocFilterType.LOG_ROW_ID,
                        ),
                        "",
                        sortType = SortTypeFields.ASC
                    )
                )
                // TASK_ROW_ID comes second, after LOG_ROW_ID.
                mFilters.add(
                    DocFilterItem(
                        0L,
                        doc.outID,
                        doc.template.id,
                        DocFilterField(
                            type = DocFilterType.TASK_ROW_ID,
                        ),
                        "",
                        sortType = SortTypeFields.ASC
                    )
                )
                // ROW_ID comes last, after the log and task row keys.
                mFilters.add(
                    DocFilterItem(
                        0L,
                        doc.outID,
                        doc.template.id,
                        DocFilterField(
                            type = DocFilterType.ROW_ID,
                        ),
                        "",
                        sortType = SortTypeFields.ASC
                    )
                )
            }
            else -> {}
        }
        // Returns the extended copy, which run passes on as filterItems. Adding no items leaves
        // the user's list exactly as it was.
        return mFilters
    }

    /**
     * Inputs for one count request. filter and isMoveRowDoneToEnd pick the appended sort items.
     * doc and docInfo supply the template, settings and barcodes. kit and searchFilterValue may be
     * null and are forwarded as they are.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val previousDocDetails: DocDetails?,
        val filter: DMDocFilters,
        val filterItems: List<DocFilterItem>,
        val packByTask: String,
        val isMoveRowDoneToEnd: Boolean,
        val kit: DocCollectedKit?,
        val searchFilterValue: String?
    )
}
