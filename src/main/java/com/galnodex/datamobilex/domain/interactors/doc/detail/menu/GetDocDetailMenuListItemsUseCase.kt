/*
 * Builds the action menu for one document row: run checks each candidate item with its own
 * visibility predicate, collects the ones that pass and returns them sorted by each item type's
 * priority. The predicates use the Params values, the task settings and kit mode derived once in
 * run, and the injected license, settings and user-rights providers. Most row-level predicates end
 * with the same kit-mode rule: DISABLED allows the item, ENABLED allows it unless the row's
 * article is a kit, and any other mode hides it. The result is always a Right, since no branch
 * here builds a Failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail.menu

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtType
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.LogRowSource
import com.galnodex.datamobilex.common.enums.MeasureType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.RowTaskReplaceMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.UserRightsProvider
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItem
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemType

/**
 * The three providers are read on every run call and not cached, so license, exchange and session
 * changes show up the next time the menu is built.
 */
class GetDocDetailMenuListItemsUseCase(
    private val licenseProvider: LicenseProvider,
    private val settingsManager: SettingsManager,
    private val userRightsProvider: UserRightsProvider
) : UseCase<List<DocDetailMenuListItem>, GetDocDetailMenuListItemsUseCase.Params>() {

    /**
     * Each item is tested on its own and added independently, so the order of the if blocks does
     * not decide the menu order; only the final sort does.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetailMenuListItem>> {
        with(params) {
            // Every check below uses the operation type from Params, and the task settings and
            // kit mode are derived from it.
            val docType = operationType
            // taskSettings and docKitMode are computed once here and passed to the predicates, so
            // they all see the same settings for this operation type.
            val taskSettings = doc.getSettingsByType(operationType = docType)
            val docKitMode = taskSettings.useKitMode

            val listItems = mutableListOf<DocDetailMenuListItem>()

            // isWeightArt is false when the row has no article, because the null-safe comparison
            // with WEIGHT then fails, which hides the accept item.
            if (isAcceptTaskVisible(
                    doc = doc,
                    docDetail = docDetail,
                    isWeightArt = docDetail.art?.measureType == MeasureType.WEIGHT,
                    useSelectLogAsInsertTask = docType == OperationType.INSERT && doc.template.isUseSelectLogAsInsertTask,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.ACCEPT_TASK))
            }

            if (isOpenCardVisible(doc = doc, docDetail = docDetail)) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.OPEN_CARD))
            }

            if (isEnterArtVisible(doc = doc, docDetail = docDetail, isReadOnly = isReadOnly)) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.ENTER_ART))
            }

            if (isOpenFastAccessVisible(docInfo = docInfo)) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.FAST_ACCESS))
            }

            if (isChangePriceVisible(
                    docFilter = filter,
                    docDetail = docDetail,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.CHANGE_PRICE))
            }

            if (isDeletePositionVisible(
                    docFilter = filter,
                    docDetail = docDetail,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_POSITION))
            }

            // Deleting the article from the document has no visibility check and is added for
            // every row.
            listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_ART_FROM_DOC))

            if (isDeleteTaskVisible(
                    doc = doc,
                    docDetail = docDetail,
                    operationType = docType,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.DELETE_TASK))
            }

            if (isTakePhotoVisible(
                    doc = doc,
                    docDetail = docDetail,
                    taskSettings = taskSettings,
                    docFilter = filter,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.TAKE_PHOTO))
            }

            if (isAddFormVisible(
                    doc = doc,
                    docInfo = docInfo,
                    docDetail = docDetail,
                    docFilter = filter,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(
                    element = DocDetailMenuListItem(DocDetailMenuListItemType.ENTER_ADDITIONAL_FORM)
                )
            }

            // Label printing and the print form both need printing to be licensed and the user to
            // hold the print right, so they appear or disappear together.
            if (isPrintLabelVisible()) {
                listItems.add(
                    element = DocDetailMenuListItem(DocDetailMenuListItemType.OPEN_FORM_PRINT_LABEL)
                )
            }

            if (isOpenPrintFormVisible()) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.DO_PRINT))
            }

            if (isViewMainImageVisible()) {
                listItems.add(
                    element = DocDetailMenuListItem(DocDetailMenuListItemType.VIEW_MAIN_IMAGE)
                )
            }

            if (isChangeQtyVisible(
                    docFilter = filter,
                    doc = doc,
                    docDetail = docDetail,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.CHANGE_QTY))
            }

            if (isReplaceTaskVisible(
                    doc = doc,
                    docDetail = docDetail,
                    operationType = docType,
                    taskSettings = taskSettings,
                    kitMode = docKitMode
                )
            ) {
                listItems.add(element = DocDetailMenuListItem(DocDetailMenuListItemType.REPLACE_TASK))
            }

            // sortedBy is stable, so items whose types share a priority keep the order in which
            // they were added above.
            return listItems.sortedBy { it.type.priority }.toRight()
        }
    }

    /**
     * Each guard returns false on its own, so a non-weight article, the select-log-as-insert
     * template option or a local document each hides the item before the kit mode is looked at.
     */
    private fun isAcceptTaskVisible(
        doc: Doc,
        docDetail: DocDetails,
        isWeightArt: Boolean,
        useSelectLogAsInsertTask: Boolean,
        kitMode: DocUseKitMode
    ): Boolean {
        if (!isWeightArt) return false
        if (useSelectLogAsInsertTask) return false
        if (doc.isLocal) return false

        return when (kitMode) {
            DocUseKitMode.DISABLED -> true
            // The comparison is null-safe: a row with no article gives null != KIT, which is true,
            // so the item is shown under ENABLED.
            DocUseKitMode.ENABLED -> docDetail.art?.type != ArtType.KIT
            else -> false
        }
    }

    private fun isOpenCardVisible(
        doc: Doc,
        docDetail: DocDetails
    ): Boolean {
        // Shown only when the template does not use EGAIS and the article name differs from one
        // fixed string. The !! makes this throw if the row has no article.
        return !doc.template.isUseEgais &&
                docDetail.art!!.name != "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0442\u043e\u0432\u0430\u0440"
    }

    private fun isOpenFastAccessVisible(
        docInfo: DocInfo
    ): Boolean {
        // All four conditions must hold: online is licensed, the accounting exchange is ONLINE,
        // the document info is not read-only and the user has the fast-access right.
        return licenseProvider.isAllowOnline() &&
                settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
                !docInfo.isReadOnly &&
                userRightsProvider.isAllowFastAccess()
    }

    private fun isEnterArtVisible(
        doc: Doc,
        docDetail: DocDetails,
        isReadOnly: Boolean
    ): Boolean {
        // Takes its read-only flag from Params, unlike fast access, which reads
        // docInfo.isReadOnly. The row must also have no EGAIS article id and the template must
        // allow manual article entry.
        return !doc.template.isUseEgais &&
                docDetail.art!!.name != "\u041d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u043d\u044b\u0439 \u0442\u043e\u0432\u0430\u0440" &&
                docDetail.egaisArt.id.isEmpty() &&
                doc.template.isManualApplyArt &&
                !isReadOnly
    }

    private fun isChangePriceVisible(
        docFilter: DMDocFilters,
        docDetail: DocDetails,
        kitMode: DocUseKitMode
    ): Boolean {
        // Only rows in the SELECTED filter whose log row did not come from the server can have
        // their price changed; position deletion below uses the same two guards.
        if (docFilter != DMDocFilters.SELECTED) return false
        if (docDetail.logRowSource == LogRowSource.FROM_SERVER) return false

        return when (kitMode) {
            DocUseKitMode.DISABLED -> true
            DocUseKitMode.ENABLED -> docDetail.art?.type != ArtType.KIT
            else -> false
        }
    }

    private fun isDeletePositionVisible(
        docFilter: DMDocFilters,
        docDetail: DocDetails,
        kitMode: DocUseKitMode
    ): Boolean {
        if (docFilter != DMDocFilters.SELECTED) return false
        if (docDetail.logRowSource == LogRowSource.FROM_SERVER) return false

        return when (kitMode) {
            DocUseKitMode.DISABLED -> true
            DocUseKitMode.ENABLED -> docDetail.art?.type != ArtType.KIT
            else -> false
        }
    }

    private fun isDeleteTaskVisible(
        doc: Doc,
        docDetail: DocDetails,
        operationType: OperationType,
        kitMode: DocUseKitMode
    ): Boolean {
        // A non-admin session hides the item before the document filter is computed.
        if (!settingsManager.session().userIsAdmin) return false

        // Needs the filter for this task to be LOST_SELECT and the operation to be SELECT, or
        // INSERT when the template does not use the select log as the insert task. For example,
        // INSERT with that template option set hides the item.
        return doc.getFilterTypeByTask(task = operationType) == DMDocFilters.LOST_SELECT &&
                (operationType == OperationType.SELECT || (operationType == OperationType.INSERT && !doc.template.isUseSelectLogAsInsertTask)) &&
                when (kitMode) {
                    DocUseKitMode.DISABLED -> true
                    DocUseKitMode.ENABLED -> {
                        docDetail.art?.type != ArtType.KIT
                    }

                    else -> false
                }
    }

    private fun isTakePhotoVisible(
        doc: Doc,
        docDetail: DocDetails,
        taskSettings: DocTaskSettings,
        docFilter: DMDocFilters,
        kitMode: DocUseKitMode
    ): Boolean {
        // Photos need an ONLINE accounting exchange, a document not in offline mode, task settings
        // with both photofixation and row sending enabled, and the SELECTED filter.
        return settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE &&
                !doc.isOfflineMode &&
                taskSettings.isUsePhotofixation &&
                taskSettings.isSendRowToServer &&
                docFilter == DMDocFilters.SELECTED &&
                when (kitMode) {
                    DocUseKitMode.DISABLED -> true
                    DocUseKitMode.ENABLED -> {
                        docDetail.art?.type != ArtType.KIT
                    }

                    else -> false
                }
    }

    private fun isAddFormVisible(
        doc: Doc,
        docInfo: DocInfo,
        docDetail: DocDetails,
        docFilter: DMDocFilters,
        kitMode: DocUseKitMode
    ): Boolean {
        // A null forms map gives null == true, which is false, so the item is hidden unless at
        // least one row form is entered manually.
        val isHaveRowFormsForEnterManually =
            docInfo.docRowFormsMap?.values?.any { it.enterMode == DocFormEnterMode.MANUALLY } == true

        return licenseProvider.isAllowWorkWithForms() &&
                doc.template.additionalFormsSettings.isUseAdditionalForms &&
                docFilter == DMDocFilters.SELECTED &&
                isHaveRowFormsForEnterManually &&
                when (kitMode) {
                    DocUseKitMode.DISABLED -> true
                    DocUseKitMode.ENABLED -> {
                        docDetail.art?.type != ArtType.KIT
                    }

                    else -> false
                }
    }

    private fun isPrintLabelVisible(): Boolean {
        return licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
    }

    private fun isOpenPrintFormVisible(): Boolean {
        return licenseProvider.isAllowPrinting() && userRightsProvider.isAllowPrint()
    }

    private fun isViewMainImageVisible(): Boolean {
        // Demo mode alone is enough to show the image item; otherwise photo loading must not be
        // NOT_LOAD and work with images must be licensed.
        return (settingsManager.general().typeLoadPhoto != TypeLoadPhoto.NOT_LOAD &&
                licenseProvider.isAllowWorkWithImages()) || licenseProvider.isDemoMode()
    }

    private fun isChangeQtyVisible(
        doc: Doc,
        docFilter: DMDocFilters,
        docDetail: DocDetails,
        kitMode: DocUseKitMode
    ): Boolean {
        // Quantity changes are limited to the SELECTED filter and are hidden when the template
        // uses the select log as the insert task.
        if (docFilter != DMDocFilters.SELECTED) return false
        if (doc.template.isUseSelectLogAsInsertTask) return false

        return when (kitMode) {
            DocUseKitMode.DISABLED -> true
            DocUseKitMode.ENABLED -> docDetail.art?.type != ArtType.KIT
            else -> false
        }
    }

    private fun isReplaceTaskVisible(
        doc: Doc,
        docDetail: DocDetails,
        operationType: OperationType,
        taskSettings: DocTaskSettings,
        kitMode: DocUseKitMode
    ): Boolean {
        // The replace mode is read from a fresh getSettingsByType call for the same operation
        // type, while the cell settings come from the taskSettings argument.
        if (doc.getSettingsByType(operationType = operationType).rowTaskReplaceMode == RowTaskReplaceMode.DISABLE) return false
        // Needs cells in use and cell entry before the article: for example, useCellMode NONE, or
        // an enterCellType other than BEFORE_ART and BEFORE_ART_ALWAYS, hides the item.
        if (taskSettings.useCellMode == UseCell.NONE || !listOf(
                EnterCellType.BEFORE_ART,
                EnterCellType.BEFORE_ART_ALWAYS
            ).contains(taskSettings.enterCellType)
        ) return false

        return when (kitMode) {
            DocUseKitMode.DISABLED -> true
            DocUseKitMode.ENABLED -> {
                docDetail.art?.type != ArtType.KIT
            }

            else -> false
        }
    }

    /**
     * Input for one menu build: the document, its info, the active operation type, the selected
     * row, a read-only flag used by the article-entry check, and the current document filter.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val docDetail: DocDetails,
        val isReadOnly: Boolean,
        val filter: DMDocFilters
    )

}
