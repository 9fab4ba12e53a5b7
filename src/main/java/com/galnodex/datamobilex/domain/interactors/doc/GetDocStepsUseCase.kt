/*
 * Builds the ordered list of steps a user goes through when working on one document, for either a
 * select or an insert operation. It draws on the template's select or insert settings, its EGAIS
 * and marking settings, the app-wide doc settings and the additional forms passed in. run appends
 * steps through a nested add helper that numbers each step by its position, so the order of add
 * calls is the step order. getAdditionalForms is called lazily and only when a form branch needs
 * it. run wraps the list with toRight and has no branch that returns a Failure.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.DocFormEnterMode
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.EgaisVersion
import com.galnodex.datamobilex.common.enums.EnterCellPosition
import com.galnodex.datamobilex.common.enums.EnterCellType
import com.galnodex.datamobilex.common.enums.EnterDataMatrixMode
import com.galnodex.datamobilex.common.enums.MarkEanScanType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.enums.UseSN
import com.galnodex.datamobilex.common.enums.UseTareMode
import com.galnodex.datamobilex.common.obj.AdditionalFormDocStepInfo
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocStep
import com.galnodex.datamobilex.common.obj.DocStepInfo
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

class GetDocStepsUseCase(
    private val settingsManager: SettingsManager,
) : UseCase<List<DocStep>, GetDocStepsUseCase.Params>() {

    /**
     * additionalForms may be null, which yields no form steps. qtyChildDocs matters only when
     * doc.isParent is true. isCompareDoc matters only when eanScanType is DISABLE.
     */
    data class Params(
        val doc: Doc,
        val operationType: OperationType,
        val additionalForms: Collection<DocFormEntity>?,
        val isCompareDoc: Boolean,
        val qtyChildDocs: Int
    )

    override suspend fun run(params: Params): Either<Failure, List<DocStep>> {
        val docSteps: MutableList<DocStep> = mutableListOf()
        val docSettings = settingsManager.docs()
        val template = params.doc.template
        /**
         * The when covers both operation types, and every pack, cell, tare, SN and commit check
         * below reads from the settings chosen here.
         */
        val docTaskSettings = when (params.operationType) {
            OperationType.SELECT -> template.selectSettings
            OperationType.INSERT -> template.insertSettings
        }
        /**
         * isUseLog can be true only for INSERT, so under SELECT both isSelectInsert and
         * isInsertAgain are false. Either of them forces WAIT_CELL before the article even when
         * enterCellType is not a before-article type. isSelectInsert also suppresses every
         * WAIT_CELL_AFTER_ART.
         */
        val isUseLog = params.operationType == OperationType.INSERT
                && template.isUseSelectLogAsInsertTask
        val isSelectInsert = isUseLog
                && template.isFromSelectToInsertArtByArt
        val isInsertAgain = isUseLog && !template.isScanArtAgain

        /**
         * The index passed to DocStep is docSteps.size at the moment of the call, so the first
         * step gets 0, the second 1, and so on, and each index equals the step's list position.
         */
        fun add(
            state: DocStepState,
            isBase: Boolean = false,
            isRepeatable: Boolean = false,
            stepInfo: DocStepInfo? = null
        ) {
            docSteps.add(DocStep(state, isBase, docSteps.size, isRepeatable, stepInfo))
        }

        /**
         * When this holds, WAIT_PACK moves from before the cell to after it. For example, with
         * tare USE the steps come out as WAIT_CELL 0, WAIT_TARE 1, WAIT_PACK 2 instead of a
         * leading WAIT_PACK.
         */
        val packOnTop = docTaskSettings.usePackMode == UsePack.BEFORE_ART
                && docTaskSettings.enterCellType == EnterCellType.BEFORE_ART
                && docTaskSettings.useCellMode != UseCell.NONE
                && docTaskSettings.isRequireEnterPackForCell

        /**
         * packOnTop is excluded here because the later packOnTop block adds WAIT_PACK itself, and
         * without it the pack step would appear twice.
         */
        if (docTaskSettings.usePackMode in arrayOf(
                UsePack.BEFORE_ART,
                UsePack.BOX,
                UsePack.PALLET,
                UsePack.SET
            ) && !packOnTop
        ) {
            add(DocStepState.WAIT_PACK)
        }
        if (docTaskSettings.useCellMode != UseCell.NONE &&
            (listOf(EnterCellType.BEFORE_ART, EnterCellType.BEFORE_ART_ALWAYS)
                .contains(docTaskSettings.enterCellType)
                    || isSelectInsert || isInsertAgain)
        ) {
            add(DocStepState.WAIT_CELL)
            if (docTaskSettings.useTareMode == UseTareMode.USE)
                add(DocStepState.WAIT_TARE)
        }
        // Если используется ШК упаковки для сканирования в ячейку
        if (packOnTop) {
            add(DocStepState.WAIT_PACK)
        }

        /**
         * The EGAIS branch replaces WAIT_ART as the base step. For an egaisVersion other than
         * V_2_0 or V_3_0, this branch adds no base step at all.
         */
        if (template.isUseEgais) {
            when (template.egaisVersion) {
                EgaisVersion.V_2_0 -> {
                    // In V_2_0 the EAN13 compare scan is the base step and comes before PDF417. In
                    // V_3_0 the compare scan follows the PDF417 scans.
                    if (template.isEgaisCompare) {
                        add(DocStepState.WAIT_SCAN_EAN13_EGAIS, isBase = true)
                        add(DocStepState.WAIT_SCAN_PDF417)
                    } else {
                        add(DocStepState.WAIT_SCAN_PDF417_IN_FILTER, isBase = true)
                        add(DocStepState.WAIT_SCAN_PDF417)
                    }
                    if (template.enterDataMatrixMode != EnterDataMatrixMode.NOT) {
                        add(DocStepState.WAIT_SCAN_DATA_MATRIX)
                    }
                    if (template.isCheckEgaisMarkOnServer) {
                        add(DocStepState.WAIT_CHECK_MARK)
                    }
                }

                EgaisVersion.V_3_0 -> {
                    add(DocStepState.WAIT_SCAN_PDF417_IN_FILTER, isBase = true)
                    add(DocStepState.WAIT_SCAN_PDF417)
                    if (template.isEgaisCompare) {
                        add(DocStepState.WAIT_SCAN_EAN13_TO_COMPARE)
                    }
                    if (template.enterDataMatrixMode != EnterDataMatrixMode.NOT) {
                        add(DocStepState.WAIT_SCAN_DATA_MATRIX)
                    }
                    if (template.isCheckEgaisMarkOnServer) {
                        add(DocStepState.WAIT_CHECK_MARK)
                    }
                }

                else -> {}
            }

        } else {
            add(DocStepState.WAIT_ART, isBase = true)

            // This confirm step is added only when eanScanType is outside the three
            // mark-after-article types. Those three add their confirm step after the mark scan
            // instead, so these two blocks never both add it.
            if (
                params.doc.template.markingSettings.isMarkingsDoc &&
                params.doc.template.markingSettings.needConfirmKm &&
                params.doc.template.markingSettings.eanScanType !in
                        arrayOf(
                            MarkEanScanType.ART_MARK,
                            MarkEanScanType.ART_MARK_ART,
                            MarkEanScanType.AUTO
                        )
            ) {
                add(DocStepState.WAIT_SCAN_CONFIRM_MARK)
            }

            if (params.doc.isParent && params.qtyChildDocs > 0) {
                add(DocStepState.WAIT_CHILD_DOCS)
            }
        }

        /**
         * The mark scan repeats for ART_MARK and AUTO but runs once for ART_MARK_ART.
         */
        if (params.doc.template.markingSettings.isMarkingsDoc &&
            (
                    params.doc.template.markingSettings.eanScanType == MarkEanScanType.ART_MARK ||
                            params.doc.template.markingSettings.eanScanType == MarkEanScanType.ART_MARK_ART ||
                            params.doc.template.markingSettings.eanScanType == MarkEanScanType.AUTO
                    )
        ) {
            add(
                DocStepState.WAIT_SCAN_MARK_AFTER_ART,
                isRepeatable = params.doc.template.markingSettings.eanScanType != MarkEanScanType.ART_MARK_ART
            )
            if (params.doc.template.markingSettings.needConfirmKm)
                add(DocStepState.WAIT_SCAN_CONFIRM_MARK)
        }

        /**
         * This block covers only marking docs with eanScanType DISABLE. The later SN block covers
         * the complementary cases, so the two never both add WAIT_SN. Here WAIT_SN lands before
         * any WAIT_SCAN_ART_AFTER_MARK; there it lands after.
         */
        if (docTaskSettings.useSnMode != UseSN.NOT_USE &&
            params.doc.template.markingSettings.isMarkingsDoc &&
            params.doc.template.markingSettings.eanScanType == MarkEanScanType.DISABLE
        ) {
            add(DocStepState.WAIT_SN)
        }

        /**
         * AUTO gets both WAIT_SCAN_MARK_AFTER_ART and this step. With DISABLE and a compare doc,
         * this step is added even if the doc is not a marking doc.
         */
        if (
            (params.doc.template.markingSettings.isMarkingsDoc &&
                    (params.doc.template.markingSettings.eanScanType == MarkEanScanType.MARK_ART ||
                            params.doc.template.markingSettings.eanScanType == MarkEanScanType.AUTO)
                    )
            ||
            (params.doc.template.markingSettings.eanScanType == MarkEanScanType.DISABLE &&
                    params.isCompareDoc)
        ) {
            add(DocStepState.WAIT_SCAN_ART_AFTER_MARK)
        }

        // Если при кодмаркировке не отключено вв сер, либо кодмаркировка не используется
        if ((docTaskSettings.useSnMode != UseSN.NOT_USE &&
                    params.doc.template.markingSettings.isMarkingsDoc &&
                    params.doc.template.markingSettings.eanScanType != MarkEanScanType.DISABLE)
            ||
            (!params.doc.template.markingSettings.isMarkingsDoc &&
                    docTaskSettings.useSnMode != UseSN.NOT_USE)
        ) {
            add(DocStepState.WAIT_SN)
        }

        /**
         * When true, the cell is entered after the article but before it is committed. The form
         * steps are then held back until after WAIT_CELL_AFTER_ART instead of being placed here.
         */
        val cellAfterArtNotCommit = docTaskSettings.useCellMode != UseCell.NONE &&
                docTaskSettings.enterCellType == EnterCellType.AFTER_ART &&
                docTaskSettings.enterCellPosition == EnterCellPosition.BEFORE_COMMIT_ART &&
                !docTaskSettings.isCheckCellByTask

        /**
         * Because isUseAdditionalForms is checked first and && short-circuits, the forms are
         * filtered and sorted only when that flag is set. When they are computed, it happens at
         * most once.
         */
        val docForms = lazy { getAdditionalForms(params) }

        if (
            params.doc.template.additionalFormsSettings.isUseAdditionalForms &&
            (docForms.value != null && docForms.value!!.isNotEmpty()) &&
            !cellAfterArtNotCommit
        ) {
            // The group selection step precedes the forms. Only the first form gets true in
            // AdditionalFormDocStepInfo.
            if (params.doc.template.additionalFormsSettings.isGroupSelectionForms) {
                add(DocStepState.WAIT_ADDITIONAL_FORM_GROUPS)
            }
            docForms.value?.forEachIndexed { index, form ->
                add(
                    DocStepState.WAIT_ADDITIONAL_FORM,
                    stepInfo = AdditionalFormDocStepInfo(form, index == 0)
                )
            }
        }

        /**
         * Three orderings follow. With isCheckByTask the order is cell after article, then
         * SHOWING_ART_INFO. With cellAfterArtNotCommit it is cell, forms, then info. Otherwise it
         * is info, then cell after article.
         */
        if (docTaskSettings.isCheckCellByTask) {
            if (docTaskSettings.useCellMode != UseCell.NONE &&
                docTaskSettings.enterCellType == EnterCellType.AFTER_ART &&
                !isSelectInsert
            ) {
                add(DocStepState.WAIT_CELL_AFTER_ART)
                if (docTaskSettings.useTareMode == UseTareMode.USE)
                    add(DocStepState.WAIT_TARE)
            }
            // Any one condition is enough. For example, limitScanBeforeManualQty = 3 adds the info
            // step even when all the template flags are off.
            if (docTaskSettings.isEnterToCommit
                || docTaskSettings.isManualQuantity
                || template.isUseEgais
                || docSettings.limitScanBeforeManualQty > 0
            ) {
                add(DocStepState.SHOWING_ART_INFO)
            }


        } else {
            // The inner condition repeats the cell checks already in cellAfterArtNotCommit. Its
            // added effect is the !isSelectInsert test.
            if (cellAfterArtNotCommit) {
                if (docTaskSettings.useCellMode != UseCell.NONE &&
                    docTaskSettings.enterCellType == EnterCellType.AFTER_ART &&
                    !isSelectInsert
                ) {
                    add(DocStepState.WAIT_CELL_AFTER_ART)
                    if (docTaskSettings.useTareMode == UseTareMode.USE)
                        add(DocStepState.WAIT_TARE)
                }
                if (
                    params.doc.template.additionalFormsSettings.isUseAdditionalForms &&
                    (docForms.value != null && docForms.value!!.isNotEmpty())
                ) {
                    if (params.doc.template.additionalFormsSettings.isGroupSelectionForms) {
                        add(DocStepState.WAIT_ADDITIONAL_FORM_GROUPS)
                    }
                    docForms.value?.forEachIndexed { index, form ->
                        add(
                            DocStepState.WAIT_ADDITIONAL_FORM,
                            stepInfo = AdditionalFormDocStepInfo(form, index == 0)
                        )
                    }
                }
                if (docTaskSettings.isEnterToCommit
                    || docTaskSettings.isManualQuantity
                    || template.isUseEgais
                    || docSettings.limitScanBeforeManualQty > 0
                ) {
                    add(DocStepState.SHOWING_ART_INFO)
                }

            } else {
                if (docTaskSettings.isEnterToCommit
                    || docTaskSettings.isManualQuantity
                    || template.isUseEgais
                    || docSettings.limitScanBeforeManualQty > 0
                ) {
                    add(DocStepState.SHOWING_ART_INFO)
                }
                if (docTaskSettings.useCellMode != UseCell.NONE &&
                    docTaskSettings.enterCellType == EnterCellType.AFTER_ART &&
                    !isSelectInsert
                ) {
                    add(DocStepState.WAIT_CELL_AFTER_ART)
                    if (docTaskSettings.useTareMode == UseTareMode.USE)
                        add(DocStepState.WAIT_TARE)
                }
            }
        }
        /**
         * This WAIT_SN is appended last and is repeatable. Because QTY_SN also passes the earlier
         * useSnMode != NOT_USE checks, such documents can end up with two WAIT_SN steps.
         */
        if (docTaskSettings.useSnMode == UseSN.QTY_SN) {
            add(DocStepState.WAIT_SN, isRepeatable = true)
        }
        return toRight(docSteps)
    }

    /**
     * Returns null when additionalForms is null. Otherwise it keeps DEFAULT and AUTOMATICALLY
     * forms of the requested operation type. The sort puts DEFAULT first (0), then AUTOMATICALLY
     * forms with isCheckByTask (1), then other AUTOMATICALLY forms (2), and orders by attributeNum
     * number within each rank, with a null number sorting first. For example, DEFAULT #5,
     * AUTO-by-task #1 and DEFAULT #2 become DEFAULT #2, DEFAULT #5, AUTO #1.
     */
    private fun getAdditionalForms(params: Params): List<DocFormEntity>? {
        val docForms =
            params.additionalForms
                ?.filter {
                    arrayOf(DocFormEnterMode.DEFAULT, DocFormEnterMode.AUTOMATICALLY).contains(it.enterMode)
                            && it.operationType == params.operationType
                }
                ?.sortedWith(
                    compareBy<DocFormEntity> {
                        when {
                            it.enterMode == DocFormEnterMode.DEFAULT -> 0
                            it.enterMode == DocFormEnterMode.AUTOMATICALLY && it.isCheckByTask -> 1
                            else -> 2
                        }
                    }.thenBy {
                        it.attributeNum?.number
                    },
                )
        return docForms
    }
}
