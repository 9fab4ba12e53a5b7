/*
 * Looks up an existing kit log row for a document kit log and inserts one only when none is found,
 * returning a row id either way. For marking documents the lookup key also includes the full
 * barcode, so each marking code gets its own row. Otherwise the key is document id, operation type
 * and article id. A failed lookup stops the use case before any insert.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.DocKitLog
import com.galnodex.datamobilex.common.obj.toDbEntity
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.Either.Left
import com.galnodex.datamobilex.core.functional.Either.Right
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.DocKitLogsRepository
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity

class DocInsertKitLogIfNotExistUseCase(
    private val docKitLogsRepository: DocKitLogsRepository,
) : UseCase<Long, DocInsertKitLogIfNotExistUseCase.Params>() {
    data class Params(
        val isMarking: Boolean,
        val docKitLog: DocKitLog,
    )

    override suspend fun run(params: Params): Either<Failure, Long> {
        return when (val log = getLog(params.isMarking, params.docKitLog)) {
            is Left -> Left(log.a)
            is Right -> when (val item = log.b) {
                // With no matching row, the Long from the repository insert is returned. A found
                // row whose rowId is null becomes RowIdIsEmptyOrNull, and no second row is
                // inserted.
                null -> insertLog(params.docKitLog)
                else -> item.rowId?.toRight()
                    ?: Failure.FeatureFailure.Document.KitLog.RowIdIsEmptyOrNull.toLeft()
            }
        }
    }

    private fun insertLog(log: DocKitLog): Either<Failure, Long> {
        return docKitLogsRepository.insert(log.toDbEntity())
    }

    private fun getLog(isMarking: Boolean, log: DocKitLog): Either<Failure, DocKitLogDbEntity?> {
        return when (isMarking) {
            // A marking log without a full barcode fails with FullBarcodeIsEmptyOrNull. It does
            // not fall back to the shorter three-field lookup.
            true -> when (val fullBarcode = log.barcodeFull) {
                null -> Failure.FeatureFailure.Document.KitLog.FullBarcodeIsEmptyOrNull.toLeft()
                else -> docKitLogsRepository.getItem(
                    log.docId,
                    log.operationType,
                    log.artId,
                    fullBarcode
                )
            }

            else -> docKitLogsRepository.getItem(log.docId, log.operationType, log.artId)
        }
    }
}
