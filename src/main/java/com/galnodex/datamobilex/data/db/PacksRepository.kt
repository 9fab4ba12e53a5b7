/*
 * Declares pack queries and updates on a document's log, each offered in two forms. The older
 * deprecated form returns a plain value, and most of those declare DMException. The Either form
 * reports a Failure instead.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.PackEntity

interface PacksRepository {
    /**
     * Same parameters as getSumQtyInPackEither, but failures are signalled by throwing.
     */
    @Deprecated("Move code to getSumQtyInPack and remove this")
    @Throws(DMException::class)
    fun getSumQtyInPack(docOutId: String, pack: String, docType: OperationType): Int
    fun getSumQtyInPackEither(docOutId: String, pack: String, docType: OperationType): Either<Failure, Int>

    /**
     * Sums by alcocode rather than by operation type.
     */
    @Deprecated("Move code to getSumQtyInPackEgaisEither and remove this")
    @Throws(DMException::class)
    fun getSumQtyInPackEgais(docOutId: String, pack: String, alcocode: String): Int
    fun getSumQtyInPackEgaisEither(docOutId: String, pack: String, alcocode: String): Either<Failure, Int>

    @Deprecated("Move code to getLogRowsCountByPackEither and remove this")
    fun getLogRowsCountByPack(docOutId: String, pack: String, docTypeTask: OperationType): Int
    fun getLogRowsCountByPackEither(docOutId: String, pack: String, docTypeTask: OperationType): Either<Failure, Int>

    /**
     * The plain version yields a single pack or null, while getLastPackEither returns a list.
     */
    @Deprecated("Move code to getLastPackEither and remove this")
    @Throws(DMException::class)
    fun getLastPack(docOutId: String, docType: OperationType): PackEntity?
    fun getLastPackEither(docOutId: String, docType: OperationType): Either<Failure, List<PackEntity>>

    /**
     * Has no deprecated counterpart. It takes docId and taskType rather than docOutId.
     */
    fun getAllUniquePacksByDocId(docId: String, taskType: OperationType): Either<Failure, List<PackEntity>>

    /**
     * Both versions identify the log row by rowId and take an isSend flag. The Boolean is the
     * outcome that the implementation reports.
     */
    @Deprecated("Move code to updatePackEither and remove this")
    @Throws(DMException::class)
    fun updatePackInDocLog(operationType: OperationType, pack: PackEntity, isSend: Boolean, rowId: Int): Boolean
    fun updatePackInDocLogEither(operationType: OperationType, pack: PackEntity, isSend: Boolean, rowId: Int): Either<Failure, Boolean>
}
