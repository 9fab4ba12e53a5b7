/*
 * Declares the printing steps the app relies on: choose a Bluetooth printer, then send article,
 * code, document or pack data for labels. Each send returns Either, holding a Failure or
 * UseCase.None. Two wait methods pace the printer between labels and between closing and reopening
 * the connection.
 */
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

interface PrinterManager {

    fun initPrinter(printer: BluetoothDevice?)
    fun sendArtData(
        art: Art,
        barcode: Barcode,
        printKiz: PrintKizEntity?,
        qty: Int,
        coefficient: String?,
        printMaskName: PrintMaskName,
        sn: String?,
        measureType: String?
    ): Either<Failure, UseCase.None>

    /**
     * Unlike sendArtData, art may be null here, and parsed GS1 AI tags can be passed along with
     * the barcode arguments.
     */
    fun sendCodeData(
        barcodeArgs: BarcodeArgs,
        aiTags: List<GS1FullParser.AII>?,
        art: Art?,
        printKiz: PrintKizEntity?,
        qty: Int,
        coefficient: String?,
        sn: String?,
        barcode: Barcode,
        measureType: String?,
        printMask: PrintMaskName
    ): Either<Failure, UseCase.None>

    /**
     * The selected and inserted counts and sums are nullable, so a caller can leave out either set
     * of totals.
     */
    fun sendDocData(
        doc: Doc,
        qty: Int,
        barcodeData: String,
        scannedBarcode: String,
        selectedPositionsCount: Int?,
        insertedPositionsCount: Int?,
        selectedPositionsTotalSum: Float?,
        insertedPositionsTotalSum: Float?,
        printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None>

    fun sendPackData(
        doc: Doc, pack: String, printMaskName: PrintMaskName
    ): Either<Failure, UseCase.None>

    /**
     * Waits after a label is sent, so the printer can take it before the next one. The wait
     * depends on the printing type.
     */
    fun printerIoStep()

    /**
     * Waits after the printer connection was closed, before it is opened again.
     */
    fun printerIoAfterClose()

    fun stop()
}
