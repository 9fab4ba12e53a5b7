/*
 * Gets the task (planned) quantity for a document detail row. It first resolves the output
 * document id, then picks a repository query by whether the row belongs to a collected kit and
 * whether that kit is a marking kit. Kit queries receive the caller's cell and tare check flags
 * and values. The plain query reads the cell check from the document's settings for the operation
 * type and never checks tare.
 */
package com.galnodex.datamobilex.domain.interactors.doc.detail

import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocCollectedKit
import com.galnodex.datamobilex.domain.entities.DocInfo

class GetTaskQtyByDocDetailUseCase(
    private val docDetailsRepository: DocDetailsRepository
) : UseCase<Float, GetTaskQtyByDocDetailUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Float> {
        // first() throws NoSuchElementException when the list is empty. When it holds several ids,
        // only the first is used.
        val docOutId = params.docInfo.getDocOutIdListIfParent(params.doc).first()
        return if (params.collectedKit != null) {
            if (params.collectedKit.isMarking) {
                // Это уже набор готовый по умному набору
                docDetailsRepository.getTaskQtyInMarkingKitByArtId(
                    params.docDetails,
                    docOutId,
                    params.collectedKit.artId,
                    params.docInfo.operationType,
                    params.isCheckCellByTask,
                    params.isCheckTareByTask,
                    params.cell,
                    params.tare
                )

            } else {
                // Это уже набор
                docDetailsRepository.getTaskQtyInKitByArtId(
                    params.docDetails,
                    docOutId,
                    params.collectedKit.artId,
                    params.docInfo.operationType,
                    params.isCheckCellByTask,
                    params.isCheckTareByTask,
                    params.cell,
                    params.tare
                )
            }
        } else {
            // In this branch params.isCheckCellByTask, isCheckTareByTask, cell and tare are
            // ignored. The cell check comes from doc settings, and isFindInLog is false so the
            // task quantity is not looked up in the log.
            docDetailsRepository.getTaskQtyByArtIdEither(
                docDetails = params.docDetails,
                docId = docOutId,
                typeTask = params.docInfo.operationType,
                isFindInLog = false,
                isCheckCellByTask = params.doc.getSettingsByType(params.docInfo.operationType).isCheckCellByTask
            )
        }
    }

    /**
     * cell, tare and both check flags matter only when collectedKit is non-null.
     */
    data class Params(
        val docInfo: DocInfo,
        val doc: Doc,
        val docDetails: DocDetails,
        val isCheckCellByTask: Boolean,
        val isCheckTareByTask: Boolean,
        val cell: String?,
        val tare: String?,
        val collectedKit: DocCollectedKit?
    )
}
