/*
 * Deletes every logged row of one article, or of one kit, across the document ids in
 * docOutIdListIfParent. run first selects the matching DocDetails rows through
 * DocDetailsRepository, using a kit query or a plain article query. It then hands each row in turn
 * to DocDetailDeleteAllQtyArtUseCase and, after each successful delete, removes that row's form
 * attributes. A Left from selection or from any delete is returned at once and stops the work,
 * while Right(true) means every selected row was processed.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.enums.DeleteArtFromDocType
import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.data.db.DocFormRowAttributesRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import com.galnodex.datamobilex.domain.entities.DocInfo

class DocDetailDeleteArtFromDocUseCase(
    private val docDetailsRepository: DocDetailsRepository,
    private val docFormRowAttributesRepository: DocFormRowAttributesRepository,
    private val docDetailDeleteAllQtyArtUseCase: DocDetailDeleteAllQtyArtUseCase,
    private val markingLocator: MarkingLocator,
) : UseCase<Boolean, DocDetailDeleteArtFromDocUseCase.Params>() {

    /**
     * When null, cell, tare and pack are passed on as empty strings, next to their is*Condition
     * flags. A non-null collectedKit moves a non-kit delete onto the kit query. Of the
     * DeleteArtFromDocType values, only EMPTY_PACK changes anything here, by turning on
     * isWithEmptyPack; the default BY_DOC leaves it off.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val operationType: OperationType,
        val artId: String,
        val sn: String?,

        val isCellCondition: Boolean,
        val cell: String?,

        val isTareCondition: Boolean,
        val tare: String?,

        val isPackCondition: Boolean,
        val pack: String?,

        val isKit: Boolean,
        val collectedKit: DocCollectedKit?,

        val docOutIdListIfParent: List<String>,

        val deleteArtFromDocType: DeleteArtFromDocType = DeleteArtFromDocType.BY_DOC,
        val forceDeleteServerLogs: Boolean,
        val isDeleteLeftTaskQty: Boolean
    )

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        /**
         * A failed selection is returned as is, so nothing is deleted when the query fails.
         */
        return when (val logs = getLogs(params)) {
            is Either.Left -> Either.Left(logs.a)
            is Either.Right -> deleteLogs(logs.b, params)
        }
    }

    private fun getLogs(params: Params): Either<Failure, List<DocDetails>> {
        val template = params.doc.template
        // settings is read only in the plain-article branch, where it decides needExcludeKitLogs.
        val settings = params.doc.getSettingsByType(params.operationType)

        // With isKit the article is the kit itself, so it goes in as kitArtId and artId is left
        // empty. The OUT_USER filter below is not applied to this branch.
        return if (params.isKit)
            docDetailsRepository.getRowsInKitForDeleteAllQtyFromDocs(
                docOutIdList = params.docOutIdListIfParent,
                destTemplateId = template.destTemplateId,
                operationType = params.operationType,
                kitArtId = params.artId,
                isCellCondition = params.isCellCondition,
                cell = params.cell.orEmpty(),
                isTareCondition = params.isTareCondition,
                tare = params.tare.orEmpty(),
                isPackCondition = params.isPackCondition,
                pack = params.pack.orEmpty(),
                isBarcodeFullCondition = params.collectedKit?.isMarking ?: false,
                barcodeFull = params.collectedKit?.barcodeFull.orEmpty(),
                isWithEmptyPack = params.deleteArtFromDocType == DeleteArtFromDocType.EMPTY_PACK,
                isUseSelectLogAsInsertTask = template.isUseSelectLogAsInsertTask,
                isUseEgais = template.isUseEgais,
                markingLocator = markingLocator,
                isMarkingDoc = template.markingSettings.isMarkingsDoc,
                forceDeleteServerLogs = params.forceDeleteServerLogs,
                artId = ""
            )
        else {
            // A collected kit narrows the query to that kit's rows for this article: kitArtId
            // comes from the kit and artId from params. The barcode condition follows the kit's
            // isMarking, so a kit with isMarking = false passes isBarcodeFullCondition = false
            // even when barcodeFull is set.
            val rows = params.collectedKit?.let {
                docDetailsRepository.getRowsInKitForDeleteAllQtyFromDocs(
                    docOutIdList = params.docOutIdListIfParent,
                    destTemplateId = template.destTemplateId,
                    operationType = params.operationType,
                    kitArtId = it.artId,
                    isCellCondition = params.isCellCondition,
                    cell = params.cell.orEmpty(),
                    isTareCondition = params.isTareCondition,
                    tare = params.tare.orEmpty(),
                    isPackCondition = params.isPackCondition,
                    pack = params.pack.orEmpty(),
                    isBarcodeFullCondition = it.isMarking,
                    barcodeFull = it.barcodeFull.orEmpty(),
                    isWithEmptyPack = params.deleteArtFromDocType == DeleteArtFromDocType.EMPTY_PACK,
                    isUseSelectLogAsInsertTask = template.isUseSelectLogAsInsertTask,
                    isUseEgais = template.isUseEgais,
                    markingLocator = markingLocator,
                    isMarkingDoc = template.markingSettings.isMarkingsDoc,
                    forceDeleteServerLogs = params.forceDeleteServerLogs,
                    artId = params.artId
                )
            } ?: run {
                // Without a collected kit the plain article query is used, and needExcludeKitLogs
                // is true only when the operation's kit mode is ENABLED.
                docDetailsRepository.getRowsForDeleteAllQtyArtFromDocForDocs(
                    docOutIdList = params.docOutIdListIfParent,
                    destTemplateId = template.destTemplateId,
                    operationType = params.operationType,
                    artId = params.artId,
                    isCellCondition = params.isCellCondition,
                    cell = params.cell.orEmpty(),
                    isTareCondition = params.isTareCondition,
                    tare = params.tare.orEmpty(),
                    isPackCondition = params.isPackCondition,
                    pack = params.pack.orEmpty(),
                    isWithEmptyPack = params.deleteArtFromDocType == DeleteArtFromDocType.EMPTY_PACK,
                    isUseSelectLogAsInsertTask = template.isUseSelectLogAsInsertTask,
                    isUseEgais = template.isUseEgais,
                    markingLocator = markingLocator,
                    isMarkingDoc = template.markingSettings.isMarkingsDoc,
                    forceDeleteServerLogs = params.forceDeleteServerLogs,
                    needExcludeKitLogs = settings.useKitMode == DocUseKitMode.ENABLED
                )
            }
            // Rows of the out user are not deleted
            when (rows) {
                is Either.Left -> Either.Left(rows.a)
                is Either.Right -> Either.Right(rows.b.filterNot { detail -> detail.userName == Constants.OUT_USER })
            }
        }
    }

    private suspend fun deleteLogs(logs: List<DocDetails>, params: Params): Either<Failure, Boolean> {
        // Rows are deleted one by one in selection order. On the first Left the loop returns, so
        // rows already handled stay deleted and later ones are left untouched. An empty list
        // yields Right(true).
        logs.forEach { struct ->
            val result = deleteLog(struct, params)
            if (result is Either.Left) {
                return result.a.toLeft()
            }
        }

        return true.toRight()
    }

    private suspend fun deleteLog(
        log: DocDetails,
        params: Params
    ): Either<Failure, Boolean> {
        // The inner use case is awaited here, so its outcome is known before any attributes are
        // touched.
        val result = docDetailDeleteAllQtyArtUseCase.run(
            DocDetailDeleteAllQtyArtUseCase.Params(
                doc = params.doc,
                operationType = params.operationType,
                docDetails = log,
                isDeleteLeftTaskQty = params.isDeleteLeftTaskQty
            )
        )
        when (result) {
            is Either.Left -> return result.a.toLeft()
            is Either.Right -> {
                // Attributes are removed only after the row delete succeeded, keyed by the
                // document's outID and the row's rowID; a failed delete leaves them in place.
                docFormRowAttributesRepository.removeLogAttributesByLogId(params.doc.outID, log.rowID)
                true.toRight()
            }
        }
        // On success, the Right value from the inner use case is what this method returns.
        return result
    }
}
