/*
 * Commits into a document the task rows of a pack that no scan log has yet consumed. run loads the
 * pack's task rows, then the document's log entries for its operation type, and keeps the task
 * rows whose barcodes appear in no log entry. It rewrites those rows as single unsent units and
 * inserts each one through DocDetailInsertRowUseCase. The Either chain stops at the first Left.
 * Marked articles also update scan statistics after a successful insert.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.flatMap
import com.galnodex.datamobilex.core.functional.map
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.LogEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo

/** Проводит в документ необработанные строки, которые остались в упаковке */
class DocCommitRemainingPackRows(
    private val docDetailsRepository: DocDetailsRepository,
    private val docDetailInsertRowUseCase: DocDetailInsertRowUseCase,
    private val operationStatisticsManager: OperationStatisticsManager
) : UseCase<UseCase.None, DocCommitRemainingPackRows.Params>() {

    data class Params(val doc: Doc, val docInfo: DocInfo)

    override suspend fun run(params: Params): Either<Failure, None> {
        /**
         * These lists are filled as side effects inside the map steps, so getRemainingRows sees
         * them only after both loads have succeeded.
         */
        val taskRows = mutableListOf<DocDetails>()
        val usedRows = mutableListOf<LogEntity>()

        // Загружаем строки задания и обработанные строки документа
        val result = getTaskRows(params).map { rows -> taskRows.addAll(rows) }
            .flatMap { getLogRows(params) }
            .map { logLines -> usedRows.addAll(logLines) }
            .map { None.toRight() }
            .flatMap { getRemainingRows(usedRows, taskRows, params) }
            .flatMap { insertRemainingRows(it, params) }

        return result
    }

    private fun getTaskRows(params: Params): Either<Failure, List<DocDetails>> {
        // A null pack is passed as an empty string, and the third argument carries the document's
        // markings flag.
        return docDetailsRepository.getPalletOrBoxArtsOffline(
            params.docInfo.pack ?: "",
            params.doc.outID,
            params.doc.template.markingSettings.isMarkingsDoc
        )
    }

    private fun getLogRows(params: Params): Either<Failure, List<LogEntity>> {
        return docDetailsRepository.getLogsByDocOutId(params.doc.outID, params.docInfo.operationType)
    }

    private fun getRemainingRows(
        usedRows: List<LogEntity>,
        taskRows: List<DocDetails>,
        params: Params
    ): Either<Failure, List<DocDetails>> {
        // Строки задания, ни один штрихкод которых (обычный или ЕГАИС) не встречается в логах
        val notFound = taskRows.filter { row ->
            usedRows.none { it.barcodeFull in arrayOf(row.barcode.fullBarcode, row.egaisArt.barcodeFull) }
        }

        // The pack is overwritten only when docInfo's pack matches none of the row's pack, boxPack
        // or pallet. For example, docInfo pack "P1" with row pallet "P1" keeps the row's own pack.
        notFound.forEach { row ->
            if ((params.docInfo.pack ?: "") !in arrayOf(row.pack, row.boxPack, row.pallet)) {
                row.pack = params.docInfo.pack ?: ""
            }

            // Every remaining row is committed as one unit and flagged as not yet sent.
            row.qty = 1f
            row.isSend = false

            // Cell and tare replace the row's values only when docInfo supplies them.
            params.docInfo.cell?.let { row.cell = it }
            params.docInfo.tare?.let { row.tare = it }
        }

        return notFound.toRight()
    }

    private suspend fun insertRemainingRows(remainingRows: List<DocDetails>, params: Params): Either<Failure, None> {
        remainingRows.forEach { row ->
            val result = docDetailInsertRowUseCase.run(
                DocDetailInsertRowUseCase.Params(
                    params.doc,
                    params.docInfo,
                    row,
                    ScanInfo(),
                    null
                )
            )
            // Returns on the first failure, so rows inserted before it stay inserted and later
            // rows are not attempted.
            if (result is Either.Left) {
                return result.a.toLeft()
            }
            updateOperationStatisticsDocScanMarkingArtIfNeed(row)
        }

        return None.toRight()
    }

    private fun updateOperationStatisticsDocScanMarkingArtIfNeed(docDetails: DocDetails) {
        val markType = docDetails.art?.markType
        // Rows with no art, or with a USUAL mark type, leave the statistics unchanged.
        if (markType == null || markType == MarkType.USUAL) {
            return
        }
        operationStatisticsManager.addDocScanMarkingArtIfEnabled(markType = markType)
    }
}
