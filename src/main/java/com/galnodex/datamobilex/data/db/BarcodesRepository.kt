/*
 * Declares the barcode storage contract. Most operations come in pairs: a plain form that returns
 * a value or throws, and an Either or Func form whose Left carries a Failure. Many of the plain
 * forms are marked deprecated in favour of their Either forms, so Kotlin flags their call sites.
 * @Throws(DMException::class) puts DMException in the signature that Java callers see.
 */
package com.galnodex.datamobilex.data.db

import com.galnodex.datamobilex.common.obj.DMException
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

interface BarcodesRepository {
    @Deprecated("Changed code into addBarcodeEither and remove it")
    fun addBarcode(barcodeEntity: BarcodeEntity): Long

    fun addBarcodeEither(barcodeEntity: BarcodeEntity): Either<Failure, Long>

    /**
     * Returns Unit, so the caller gets no result; saveOrAddBarcodeFunc reports the outcome as an
     * Either, with UseCase.None as its success value.
     */
    fun saveOrAddBarcode(barcodeEntity: BarcodeEntity)

    fun saveOrAddBarcodeFunc(barcodeEntity: BarcodeEntity): Either<Failure, UseCase.None>

    fun removeBarcode(artId: String, barcode: String): Int

    fun removeBarcodeFunc(artId: String, barcode: String): Either<Failure, Int>

    /**
     * Not deprecated, unlike most throwing forms here, and removeAllEither is its Either form.
     */
    @Throws(DMException::class)
    fun removeAll(): Int

    fun removeAllEither(): Either<Failure, Int>

    @Deprecated("Changed code into setBarcodeNewArtIdEither adn remove it")
    @Throws(DMException::class)
    fun setBarcodeNewArtId(oldArtId: String, newArtId: String): Int

    fun setBarcodeNewArtIdEither(oldArtId: String, newArtId: String): Either<Failure, Int>

    @Deprecated("Changed code into setBarcodesAsNewEither adn remove it")
    @Throws(DMException::class)
    fun setBarcodesAsNew(): Int

    fun setBarcodesAsNewEither(): Either<Failure, Int>

    @Deprecated("Changed code into clearArtBarcodesEither adn remove it")
    @Throws(DMException::class)
    fun clearArtBarcodes(artId: String): Int

    fun clearArtBarcodesEither(artId: String): Either<Failure, Int>

    @Deprecated("Move code to getByBarcodeAndArtIdEither and remove this")
    @Throws(DMException::class)
    fun getByBarcodeAndArtId(barcode: String, artId: String): BarcodeEntity?

    fun getByBarcodeAndArtIdEither(barcode: String, artId: String): Either<Failure, BarcodeEntity?>

    @Deprecated("Move code to getCountOfBarcodesByBarcodeAndArtIdEither and remove this")
    @Throws(DMException::class)
    fun getCountOfBarcodesByBarcodeAndArtId(barcode: String, artId: String): Int

    fun getCountOfBarcodesByBarcodeAndArtIdEither(barcode: String, artId: String): Either<Failure, Int>

    @Deprecated("Move code to getCountOfBarcodesByBarcodeEither and remove this")
    @Throws(DMException::class)
    fun getCountOfBarcodesByBarcode(barcode: String): Int

    fun getCountOfBarcodesByBarcodeEither(barcode: String): Either<Failure, Int>

    @Deprecated("Move code to updateByOldBarcodeEither and remove this")
    @Throws(DMException::class)
    fun updateByOldBarcode(oldBarcode: String, barcodeEntity: BarcodeEntity): Int

    fun updateByOldBarcodeEither(oldBarcode: String, barcodeEntity: BarcodeEntity): Either<Failure, Int>

    @Deprecated("Changed code into getBarcodesIsManuallyChangedEither adn remove it")
    @Throws(DMException::class)
    fun getBarcodesIsManuallyChanged(): List<BarcodeEntity>

    fun getBarcodesIsManuallyChangedEither(): Either<Failure, List<BarcodeEntity>>

    /**
     * The no-argument overload is not deprecated, unlike the artId overload below it, and has no
     * Either form in this interface.
     */
    fun getBarcodes(): List<BarcodeEntity>

    @Deprecated("Changed code into getBarcodesEither adn remove it")
    fun getBarcodes(artId: String): List<BarcodeEntity>

    fun getBarcodesEither(artId: String): Either<Failure, List<BarcodeEntity>>

    @Deprecated("Changed code into getCountOfArtBarcodesEither adn remove it")
    @Throws(DMException::class)
    fun getCountOfArtBarcodes(artId: String): Int

    fun getCountOfArtBarcodesEither(artId: String): Either<Failure, Int>

    fun saveBarcode(barcodeEntity: BarcodeEntity): Int

    fun getTotalCountEither(): Either<Failure, Int>

    /**
     * Returns Unit, so callers get no count of the rows removed.
     */
    fun removeAllBarcodesByArtId(artId: String)
    @Throws(DMException::class)
    fun getTotalCount(): Int

    /**
     * The only read here that returns a String, looked up by docOutID and delivered inside an
     * Either.
     */
    fun getBarcodesToPrintLabel(docOutID: String) : Either<Failure, String>
    @Throws(DMException::class)
    fun insertList(list: List<BarcodeEntity>): Either<Failure, Boolean>
}
