package com.galnodex.datamobilex.core.printing

import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.BluetoothDevice
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrintMaskName
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.domain.entities.PrintKizEntity

/**
 * Sends label data built from articles, codes, documents or packs, using the chosen print mask.
 * Every send returns Either: a Failure on the left, or UseCase.None on success.
 */
interface PrinterManager {

    fun initPrinter(printer: BluetoothDevice)
    fun sendArtData(
        art: Art,
        barcode: Barcode,
        printKizEntity: PrintKizEntity,
        count: Int,
        coefficient: String,
        printMaskName: PrintMaskName,
        sn: String,
        measureType: String
    ): Either<Failure, UseCase.None>

    /**
     * aiTags are the parsed GS1 application identifiers for the scanned code.
     */
    fun sendCodeData(
        barcodeArgs: BarcodeArgs,
        aiTags: MutableList<GS1FullParser.AII>,
        art: Art,
        printKizEntity: PrintKizEntity,
        count: Int,
        coefficient: String,
        sn: String,
        barcode: Barcode,
        measureType: String,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None>

    /**
     * Each select/insert pair is nullable, so a value may be left out.
     */
    fun sendDocData(
        doc: Doc,
        labelQty: Int,
        barcodesData: String,
        docBarcode: String,
        placeQtySelect: Int?,
        placeQtyInsert: Int?,
        sumDetailsSelect: Float?,
        sumDetailsInsert: Float?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None>

    fun sendPackData(
        doc: Doc, pack: String, printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None>

    fun stop()
}
