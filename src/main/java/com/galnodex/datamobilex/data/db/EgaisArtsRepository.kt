/*
 * Declares the contract for storing and querying EGAIS art records in the local database. It
 * covers inserts, updates, removal, lookups by id or PDF barcode, and counts tied to a document.
 * Most operations come in two forms. The older form returns a raw value and may throw DMException.
 * The newer form returns Either, with a Failure on the left. The deprecation notes mark the older
 * forms for removal once their code has moved to the newer ones.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.enums.ComparedType
import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

interface EgaisArtsRepository {

    /**
     * Its replacement insertEither keeps the same Long result type, so callers that read the value
     * see the same type on both paths.
     */
    @Deprecated("Move code to insertEither and remove this")
    fun insert(egaisArt: EgaisArt): Long

    @Deprecated("remove this")
    fun insertOrUpdate(egaisArt: EgaisArt)

    @Deprecated("Move code to removeEither and remove this")
    @Throws(DMException::class)
    fun remove(egaisArtId: String): Int

    @Deprecated("Move code to updateEither and remove this")
    fun update(egaisArt: EgaisArt): Int

    @Deprecated("Move code to removeAllEither and remove this")
    @Throws(DMException::class)
    fun removeAll(): Int

    /**
     * This method is not deprecated, yet it reports absence as null and errors by throwing.
     * getByIdEither yields a List instead of a nullable item, so callers switching between them
     * must handle both shapes.
     */
    @Throws(DMException::class)
    fun getById(egaisArtId: String): EgaisArt?

    @Throws(DMException::class)
    fun insertList(list: List<EgaisArt>): Either<Failure, Boolean>

    /**
     * Both this method and getQtyInTaskOld take docOutID first and artId second. Both are Strings,
     * so swapped arguments still compile.
     */
    fun getQtyInTask(docOutID: String, artId: String): Either<Failure, Int>

    @Deprecated("Move code to getQtyInTask and remove this")
    @Throws(DMException::class)
    fun getQtyInTaskOld(docOutID: String, artId: String): Int

    @Deprecated("Move code to getTotalCountEither and remove this")
    @Throws(DMException::class)
    fun getTotalCount(): Int

    fun getTotalCountEither(): Either<Failure, Int>

    fun getQtyPDFBarcodeInDoc(docOutID: String, pdf: String): Either<Failure, Int>

    fun getQtyPDFBarcodeInDocForGroupDoc(docOutID: String, pdf: String): Either<Failure, Int>

    fun getUniqueArtEgaisNamesInDoc(docId: String): Either<Failure, List<String>>

    /**
     * This method returns at most one nullable item, while getBaseEgaisArtEither returns a List. A
     * migrating caller must therefore choose among possibly several matches.
     */
    @Deprecated("Move code to getBaseEgaisArtEither and remove this")
    @Throws(DMException::class)
    fun getBaseEgaisArt(pdfBarcode: String): EgaisArt?

    fun getBaseEgaisArtEither(pdfBarcode: String): Either<Failure, List<EgaisArt>>

    @Deprecated("Move code to findEgaisArtEither and remove this")
    fun findEgaisArt(docOutID: String, pdfBarcode: String, alcoCode: String, findLocal: Boolean): Either<Failure, EgaisArt>

    /**
     * findLocal defaults to true only here. The deprecated findEgaisArt requires the argument, so
     * calls moved over without it get true.
     */
    fun findEgaisArtEither(docOutID: String, pdfBarcode: String, alcoCode: String, findLocal: Boolean = true): Either<Failure, EgaisArt>

    @Deprecated("Move code to getEgaisArtCountByIdEither and remove this")
    fun getEgaisArtCountById(egaisArtId: String): Int

    fun getEgaisArtCountByIdEither(egaisArtId: String): Either<Failure, Int>

    @Deprecated("Move code to updateIsComparedEither and remove this")
    @Throws(DMException::class)
    fun updateIsCompared(egaisArtId: String, compared: ComparedType): Int

    fun updateIsComparedEither(egaisArtId: String, compared: ComparedType): Either<Failure, Int>

    @Deprecated("Move code to getUnknownEgaisArtEither and remove this")
    fun getUnknownEgaisArt(pdfBarcode: String): EgaisArt

    fun getUnknownEgaisArtEither(pdfBarcode: String): Either<Failure, EgaisArt>

    fun insertEither(egaisArt: EgaisArt): Either<Failure, Long>

    fun insertOrUpdateEither(egaisArt: EgaisArt): Either<Failure, Boolean>

    fun updateEither(egaisArt: EgaisArt): Either<Failure, Int>

    fun getByIdEither(egaisArtId: String): Either<Failure, List<EgaisArt>>

    fun removeEither(egaisArtId: String): Either<Failure, Int>

    fun removeAllEither(): Either<Failure, Int>
}
