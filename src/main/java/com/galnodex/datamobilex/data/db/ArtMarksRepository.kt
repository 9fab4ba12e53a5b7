/*
 * Declares storage for article mark records in two styles. Deprecated methods return raw values
 * and declare DMException. Either-returning variants report a Failure instead of throwing.
 * insertList returns an Either while still declaring DMException. getTotalCount declares
 * DMException without being deprecated.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.domain.entities.ArtMarkEntity

interface ArtMarksRepository {
    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun insert(artMarkEntity: ArtMarkEntity): Long
    fun insertEither(artMarkEntity: ArtMarkEntity): Either<Failure, Long>

    @Throws(DMException::class)
    fun insertList(list: List<ArtMarkEntity>): Either<Failure, Boolean>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeAll(): Int

    fun removeAllEither(): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun updateOrInsert(artMarkEntity: ArtMarkEntity)
    fun updateOrInsertEither(artMarkEntity: ArtMarkEntity): Either<Failure, Unit>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun update(artMarkEntity: ArtMarkEntity): Int
    fun updateEither(artMarkEntity: ArtMarkEntity): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun removeByPdfBarcode(pdfBarcode: String): Int
    fun removeByPdfBarcodeEither(pdfBarcode: String): Either<Failure, Int>

    @Deprecated("Deprecated due to refactoring")
    @Throws(DMException::class)
    fun getArtMarksQuantity(): Int
    fun getArtMarksQuantityEither(): Either<Failure, Int>

    @Throws(DMException::class)
    fun getTotalCount(): Int
    fun getTotalCountEither(): Either<Failure, Int>

    /**
     * Has no throwing twin; it exists only in the Either form.
     */
    fun hasBoxOrPack(boxOrPack: String): Either<Failure, Boolean>
}
