/*
 * Declares storage operations for EGAIS mark entities: single and bulk insert, update,
 * update-or-insert, removal by PDF barcode or of all rows, and two counts. Deprecated throwing
 * methods sit beside Either-returning replacements that report a Failure instead of throwing.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.EgaisMarkEntity

interface EgaisMarksRepository {

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(egaisMarkEntity: EgaisMarkEntity): Long

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(egaisMarkEntity: EgaisMarkEntity): Int

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeAll(): Int

    fun removeAllEither(): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getEgaisMarksQuantity(): Int

    /**
     * insertList declares DMException yet also returns Either. Callers may therefore need both a
     * try block and a Left check.
     */
    @Throws(DMException::class)
    fun insertList(list: List<EgaisMarkEntity>): Either<Failure, Boolean>

    fun insertEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Long>

    fun getTotalCountEither(): Either<Failure, Int>

    /**
     * Unlike the other throwing methods, getTotalCount carries no deprecation, even though
     * getTotalCountEither exists for the same count.
     */
    @Throws(DMException::class)
    fun getTotalCount(): Int

    fun getEgaisMarksQuantityEither(): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeByPdfBarcode(pdfBarcode: String): Int

    fun removeByPdfBarcodeEither(pdfBarcode: String): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun updateOrInsert(egaisMarkEntity: EgaisMarkEntity)

    fun updateOrInsertEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Unit>

    fun updateEither(egaisMarkEntity: EgaisMarkEntity): Either<Failure, Int>
}
