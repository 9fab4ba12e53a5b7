/*
 * Defines the remote call that handles a scanned item, given its barcodes, document and cell, and
 * yields either a Failure or an EgaisArt.
 */
package com.galnodex.datamobilex.domain.repositories

import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either

/**
 * Callers must invoke it from a coroutine, and errors come back as the Failure side of Either.
 */
interface EgaisArtRemoteRepository {

    /**
     * Обработка признаков алкогольной продукции при сканировании
     */
    suspend fun onArtEgaisScan(
        artID: String,
        barcode: String,
        pdfBarcode: String,
        docOutID: String,
        cellBarcode: String
    ): Either<Failure, EgaisArt>
}
