/*
 * Reads the first sheet of an XLS or XLSX exchange file and turns each data row into an article
 * (name, rest, price) plus one barcode, saved through the article and barcode repositories. run
 * resolves the file, opens a stream and a workbook, checks the header width, then hands the sheet
 * to processRows. For each row, processRows calls getExistArtOrCreateNew, saves the article, asks
 * isBarcodeExist and, if needed, stores createBarcodeEntity's result. The qtyLoaded field is reset
 * at the start of each run and is the count passed to the listener for progress and errors and
 * returned as the result.
 */
package com.galnodex.datamobilex.domain.interactors.load.file

import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.extensions.toFloatSafety
import com.galnodex.datamobilex.common.helpers.Constants
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.file.LocalStorageRepository
import com.galnodex.datamobilex.interfaces.listener.load.LoadDataListener
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.poi.hssf.usermodel.HSSFWorkbook
import org.apache.poi.ss.usermodel.Cell
import org.apache.poi.ss.usermodel.CellType
import org.apache.poi.ss.usermodel.Sheet
import org.apache.poi.ss.usermodel.Workbook
import org.apache.poi.xssf.usermodel.XSSFWorkbook

/**
 * Загрузка справочника артикулов и штрихкодов из xls файла.
 */
class LoadArtsAndBarcodesFromXlsFileUseCase(
    private val localStorageRepository: LocalStorageRepository,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository
) : UseCase<Int, LoadArtsAndBarcodesFromXlsFileUseCase.Params>() {

    /**
     * Kept as a field rather than a local so the catch block in run can report how many articles
     * were written before an exception.
     */
    private var qtyLoaded: Int = 0 //Количество элементов

    private val DEFAULT_XLS_ART_ID_PREFIX: String = "xls-art-"
    private val DEFAULT_XLS_BARCODE_NAME: String = "шт"
    /**
     * Only these unit names are copied from the BARCODE_NAME column; any other text, including an
     * empty cell, becomes DEFAULT_XLS_BARCODE_NAME.
     */
    private val allowedBarcodeNames: Array<String> = arrayOf("шт", "кг", "л",  "упак", "м")

    /**
     * Zero-based cell positions in each row; the number of constants (5) is also the minimum
     * header width and the number of cells read per row.
     */
    private enum class XlsColumn(val columnNumber: Int) {
        ART_NAME(0), ART_REST(1), ART_PRICE(2), BARCODE_NAME(3), BARCODE(4)
    }

    data class Params(
        val fileName: String,
        val encoding: Encoding,
        val listener: LoadDataListener?
    )

    override suspend fun run(params: Params): Either<Failure, Int> {
        when (val exchangeFile = localStorageRepository.getExchangeFile(params.fileName, params.encoding)) {
            is Either.Left -> return exchangeFile.a.toLeft()
            is Either.Right -> {
                val file = exchangeFile.b
                // Reset so the result counts only articles from this file, not from earlier runs
                // on the same instance.
                qtyLoaded = 0
                try {
                    getFileStream(file).use { inputStream: InputStream ->
                    val workbook = getWorkbook(file, inputStream)
                    // getWorkbook gives null for an unknown extension, so nothing is read and run
                    // returns Right(0).
                    workbook?.use {
                        val sheet = workbook.getSheetAt(0)

                        // The header row must have at least five physical cells; a header with 4
                        // gives XlsFileIncorrectFormat, and the return leaves both use blocks,
                        // which closes the workbook and the stream.
                        if (XlsColumn.values().size > sheet.getRow(0).physicalNumberOfCells)
                            return Either.Left(Failure.Exchange.XlsFileIncorrectFormat)

                        processRows(sheet, params.listener)
                    }
                    }
                } catch (e: Exception) {
                    // Any exception, from parsing, a missing header row or a repository, ends
                    // processing; it is reported as an Arts load error with the partial count, and
                    // run still returns that count as Right.
                    params.listener?.onBookLoadError(
                        book = LoadDataListener.Book.Arts,
                        failure = Failure.MainFailure.Dictionary.LoadError(e),
                        qtyLoaded = qtyLoaded
                    )
                    e.printStackTrace()
                }
            }
        }

        return qtyLoaded.toRight()
    }

    private fun processRows(
        sheet: Sheet,
        listener: LoadDataListener?
    ) {
        // Starts at 1 to skip the header; the bound is the count of physically present rows.
        for (rowIndex in 1 until sheet.physicalNumberOfRows) {
            val valuesList = ArrayList<String>(XlsColumn.values().size)
            // A missing row stops the whole loop rather than skipping to the next row.
            val row = sheet.getRow(rowIndex) ?: break
            XlsColumn.values().forEachIndexed { cellIndex, _ ->
                valuesList.add(cellIndex, getCellFormatValue(row.getCell(cellIndex)))
            }

            // Five blank cells end the import; a row with values but a blank name is only skipped
            // below.
            if (valuesList.all { it.isEmpty() }) break
            val artName = valuesList[XlsColumn.ART_NAME.columnNumber]
            val rest = valuesList[XlsColumn.ART_REST.columnNumber].toFloatSafety()
            val price = valuesList[XlsColumn.ART_PRICE.columnNumber].toFloatSafety()
            if (artName.isEmpty()) continue

            // Обновим или создадим новый артикул, с отсаками и ценой.
            val artResult = when (val existArtResult = getExistArtOrCreateNew(artName, rest, price)) {
                is Either.Left -> Either.Left(existArtResult.a)
                is Either.Right -> {
                    val art = existArtResult.b
                    artsRepository.updateOrInsert(art)

                    // Checked before the increment, so progress is reported at counts 0, 1000,
                    // 2000 and so on.
                    if (qtyLoaded % 1_000 == 0)
                        listener?.onBookProgressChanged(LoadDataListener.Book.Arts, qtyLoaded)
                    qtyLoaded++

                    // Если нет такого штрихкода, то добавим
                    when (val isBarcodeExistResult = isBarcodeExist(valuesList, art)) {
                        is Either.Left -> Either.Left(isBarcodeExistResult.a)
                        is Either.Right -> {
                            // When the barcode is already linked, false.toRight() keeps both
                            // branches of the same Either type so only real failures reach the
                            // check below.
                            if (!isBarcodeExistResult.b) barcodesRepository.addBarcodeEither(
                                createBarcodeEntity(valuesList, art)
                            ) else false.toRight()
                        }
                    }
                }
            }

            // A failed row is reported to the listener and the loop moves on to the next row.
            if (artResult is Either.Left) {
                val failure = artResult.a
                listener?.onBookLoadError(
                    book = LoadDataListener.Book.Arts,
                    failure = failure,
                    qtyLoaded = qtyLoaded
                )
            }
        }
    }

    private fun createBarcodeEntity(valuesList: ArrayList<String>, art: Art): Barcode {
        return Barcode().apply {
            this.barcode = valuesList[XlsColumn.BARCODE.columnNumber]
            // For example "кг" is kept, while "pcs" or "" falls back to "шт".
            this.name = valuesList[XlsColumn.BARCODE_NAME.columnNumber].let {
                if (allowedBarcodeNames.contains(it)) it
                else null
            } ?: DEFAULT_XLS_BARCODE_NAME
            this.artId = art.id
        }
    }

    /**
     * Only barcodes already linked to this article's id are compared, so the same code under a
     * different article is not seen as existing.
     */
    private fun isBarcodeExist(
        valuesList: ArrayList<String>,
        art: Art,
    ): Either<Failure, Boolean> {
        val checkBarcode: String = valuesList[XlsColumn.BARCODE.columnNumber]

        return when (val barcodesEither = barcodesRepository.getBarcodesEither(art.id)) {
            is Either.Left -> Either.Left(barcodesEither.a)
            is Either.Right -> {
                val barcodesResult = barcodesEither.b
                Either.Right(barcodesResult.any { it.barcode == checkBarcode })
            }
        }
    }

    /**
     * Reuses the first article with this exact name and overwrites its rest and price with the
     * row's values; nothing is saved here, since processRows calls updateOrInsert.
     */
    private fun getExistArtOrCreateNew(artName: String, rest: Float, price: Float): Either<Failure, Art> {
        return when (val artsByName = artsRepository.getArtsByName(artName)) {
            is Either.Left -> Either.Left(artsByName.a)
            is Either.Right -> {
                val existsArt = artsByName.b.getOrNull(0)
                if (existsArt != null) {
                    existsArt.rest = rest
                    existsArt.price = price
                    existsArt
                } else {
                    val newName = artName
                    // A new id is the prefix plus a random unique suffix.
                    val newId = DEFAULT_XLS_ART_ID_PREFIX + UUID.randomUUID().toString()
                    Art().apply {
                        this.id = newId
                        this.name = newName
                        this.rest = rest
                        this.price = price
                    }
                }.toRight()
            }
        }
    }

    private fun getWorkbook(file: File, inputStream: InputStream): Workbook? {
        // The extension decides the POI format: HSSFWorkbook for the older binary file,
        // XSSFWorkbook for the XML-based one.
        return when (file.extension) {
            Constants.XLS_FILE_EXTENSION -> HSSFWorkbook(inputStream)
            Constants.XLSX_FILE_EXTENSION -> XSSFWorkbook(inputStream)
            else -> null
        }
    }

    /**
     * Only opening the file runs on the IO dispatcher; the workbook constructors read the stream
     * in the caller's context.
     */
    private suspend fun getFileStream(file: File): InputStream {
        return withContext(Dispatchers.IO) { FileInputStream(file) }
    }

    /**
     * A null cell gives "". Text cells return their string, and numeric cells are switched to
     * string type in the in-memory workbook so POI renders the number as text. Every other cell
     * type, such as formula, boolean or error, gives "".
     */
    private fun getCellFormatValue(cell: Cell?): String {
        var cellValue: String = ""
        cell?.let {
            when (cell.cellType) {
                CellType.STRING -> cellValue = cell.richStringCellValue.string
                CellType.NUMERIC -> {
                    cell.setCellType(CellType.STRING)
                    cellValue = cell.richStringCellValue.string
                }
                else -> {
                }
            }
        }
        return cellValue
    }
}
