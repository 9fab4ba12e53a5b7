/*
 * Reads a barcode exchange file from local storage line by line, maps each line to a barcode
 * entity and writes it to the barcodes repository, counting the rows loaded. run opens the reader
 * and passes it to loadFromFile, which reads a header, then a file-type line, then the item rows.
 * The file type decides whether all stored barcodes are removed first. Whether the license allows
 * multiple barcodes decides whether a row replaces an article's existing barcode. Errors on a row
 * go to the optional listener and the row is skipped.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import android.database.sqlite.SQLiteConstraintException

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.ExchangeFileType
import com.galnodex.datamobilex.common.enums.ExchangeItemType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.data.file.mapper.FileBarcodesItemToBarcodeMapper
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener

import java.io.BufferedReader

import kotlinx.coroutines.yield

class LoadBarcodesFromFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val barcodesRepository: BarcodesRepository,
    private val licenseProvider: LicenseProvider
) : UseCase<LoadBarcodesFromFileUseCase.Result, LoadBarcodesFromFileUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
       // A failure to open the file is returned as is; otherwise use closes the reader when
       // loading ends, even if it throws.
       return when (val contentFile =
           localStorageRepository.getContentExchangeFile(params.fileName, params.encoding)) {
           is Either.Left -> Either.Left(contentFile.a)
           is Either.Right -> contentFile.b.use { reader ->
               loadFromFile(reader, params.listener)
           }
       }
    }

    private suspend fun loadFromFile(
        reader: BufferedReader,
        listener: LoadDataListener?
    ): Either<Failure, Result> {
        // Первая строка файла (заголовок) пропускается
        reader.readLine()

        // Only LOAD_WITH_CLEAR makes the load wipe all stored barcodes before any row is read; any
        // other code merges rows into the existing data.
        val loadWithClear = ExchangeFileType.fromCode(reader.readLine()!!) == ExchangeFileType.LOAD_WITH_CLEAR

        if (loadWithClear) { barcodesRepository.removeAll() }

        // Read once before the loop, so every row takes the same branch below.
        val licenseHasMultiBarcode = licenseProvider.isAllowsMultiBarcode()
        var itemStr: String? = reader.readLine()
        var totalLoaded: Int = 0
        var existsUpdated: Int = 0

        while (itemStr != null) {
            // Уступаем поток другим корутинам
            yield()

            try {
                val barcodeEntityPair = FileBarcodesItemToBarcodeMapper().map(itemStr)

                val barcodeEntity = barcodeEntityPair.barcode

                /* Если тип не мульти-штрихкод */
                if (!licenseHasMultiBarcode) {
                    // Without multi-barcode, an article keeps a single barcode: if one is stored,
                    // the first record returned is rewritten with this row's data. For example,
                    // stored barcode A and row barcode B leave the article with B, counted in
                    // existsUpdated, not totalLoaded.
                    val existsBarcodePairs = barcodesRepository.getBarcodes(artId = barcodeEntity.artId)
                    if (existsBarcodePairs.size >= 1) {
                        // один штрихкод по артикулу: запись по исходному barcode
                        val existsBarcodeStr = existsBarcodePairs[0].barcode

                        barcodesRepository.updateByOldBarcode(oldBarcode = existsBarcodeStr, barcodeEntity = barcodeEntity)
                        existsUpdated++

                    } else {
                        // After a clear, rows are inserted directly; otherwise a DELETE row
                        // removes the matching article and barcode pair, and any other operation
                        // saves or adds.
                        if (loadWithClear) {
                            barcodesRepository.addBarcode(barcodeEntity)

                        } else if (barcodeEntityPair.operation == ExchangeItemType.DELETE) {
                            barcodesRepository.removeBarcode(barcodeEntity.artId, barcodeEntity.barcode)

                        } else barcodesRepository.saveOrAddBarcode(barcodeEntity)
                        totalLoaded++
                    }
                } else {
                    if (loadWithClear) {
                        barcodesRepository.addBarcode(barcodeEntity)

                    } else if (barcodeEntityPair.operation == ExchangeItemType.DELETE) {
                        barcodesRepository.removeBarcode(barcodeEntity.artId, barcodeEntity.barcode)

                    } else barcodesRepository.saveOrAddBarcode(barcodeEntity)
                    totalLoaded++
                }

                // Fires whenever totalLoaded is a multiple of 1000. Updated and failed rows do not
                // change the count, so it can fire repeatedly at one value, including 0 when the
                // first rows only update existing barcodes.
                if (totalLoaded % 1000 == 0) {
                    listener?.onBookProgressChanged(
                        book = LoadDataListener.Book.Barcodes,
                        qtyLoaded = totalLoaded
                    )
                }


            } catch (dbWEx: SQLiteConstraintException) {
                // A constraint violation is reported with the database message; the row is skipped
                // and the loop goes on.
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.Barcodes,
                    failure = Failure.MainFailure.Dictionary.WriteRowDb(dbWEx.message),
                    qtyLoaded = totalLoaded,
                )
                dbWEx.printStackTrace()

            } catch (ex: Exception) {
                // Any other error reports the raw line text, so the listener can show which row
                // failed.
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.Barcodes,
                    failure = Failure.MainFailure.Dictionary.LoadRow(itemStr),
                    qtyLoaded = totalLoaded,
                )
                ex.printStackTrace()
            }

            // The next line is read after the try, so a failing row never ends the loop.
            itemStr = reader.readLine()
        }
        // isSuccess is always true here; qtyLoaded excludes rows that updated an existing barcode
        // or failed.
        return Either.Right(
            Result(
                isSuccess = true,
                qtyLoaded = totalLoaded
            )
        )
    }

    /**
     * listener may be null; then progress and row errors are not reported, and errors are only
     * printed as stack traces.
     */
    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    data class Result(
        val isSuccess: Boolean,
        val qtyLoaded: Int
    )
}
