/*
 * Declares storage for kit log records keyed by document, operation type and article. It covers
 * inserting, looking up one record, checking existence and deleting by document or all. Every
 * method reports errors as an Either.Left with a Failure instead of throwing.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.doc.log.kit.DocKitLogDbEntity

interface DocKitLogsRepository {
    fun insert(log: DocKitLogDbEntity): Either<Failure, Long>
    fun deleteAll(): Either<Failure, Int>
    fun deleteByDocId(docId: String, operationType: OperationType): Either<Failure, Int>
    /**
     * This overload has no operation type, so deletion covers every operation type of the
     * document.
     */
    fun deleteByDocId(docId: String): Either<Failure, Int>
    fun getItem(
        docId: String, operationType: OperationType, artId: String
    ): Either<Failure, DocKitLogDbEntity?>

    fun getItem(
        docId: String, operationType: OperationType, artId: String, barcodeFull: String
    ): Either<Failure, DocKitLogDbEntity?>

    fun exists(
        docId: String, operationType: OperationType, artId: String, barcodeFull: String?
    ): Either<Failure, Boolean>
}
