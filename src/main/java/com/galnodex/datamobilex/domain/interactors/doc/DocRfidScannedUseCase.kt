/*
 * Processes a batch of scanned RFID tags. When the params ask for it, each tag's EPC is passed to
 * the SGTIN-96 parser. On success the tag is changed in place to hold the parsed GTIN, and
 * optionally the serial number too. run walks the tickets and returns the first parser failure.
 * Otherwise it returns the same RFIDArgs object it was given, now mutated.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase

/**
 * Use case для обработки сканирования RFID меток
 */
class DocRfidScannedUseCase(
    private val parseSgtin96FromRfidEpcidUseCase: ParseSgtin96FromRfidEpcidUseCase
) : UseCase<DocRfidScannedUseCase.Result, DocRfidScannedUseCase.Params?>() {

    /**
     * Параметры
     * @param rfidArgs - данные с RFID метками
     * @param isParseSgtinFromRfid - Признак разбора SGTIN RFID метки
     * @param useSnFromSgtin -  Признак использования номера партии(SN) из sgtin
     */
    data class Params(
        val rfidArgs: RFIDArgs,
        val isParseSgtinFromRfid: Boolean,
        val useSnFromSgtin: Boolean
    )

    /**
     * Возвращаем данные RFID метки
     */
    data class Result(val rfidArgs: RFIDArgs)

    override suspend fun run(params: Params?): Either<Failure, Result> {
        /**
         * A null params throws here, so callers must always pass Params.
         */
        val rfidArgs = params!!.rfidArgs
        if (params.isParseSgtinFromRfid) {
            rfidArgs.tickets.forEach { ticket ->
                val parseSgtin96 = tryParseSgtin96(params, ticket)
                if (parseSgtin96 is Either.Left) {
                    // This return leaves run itself from inside forEach, so later tickets are
                    // skipped while earlier ones stay modified.
                    return parseSgtin96.a.toLeft()
                }
            }
        }
        return Result(rfidArgs).toRight()
    }

    private suspend fun tryParseSgtin96(
        params: Params,
        ticket: RFIDTicket
    ): Either<Failure, None> {
        // A ticket without an EPC counts as success and is left unchanged.
        val epcid = ticket.epcid ?: return None.toRight()
        when (val result =
            parseSgtin96FromRfidEpcidUseCase.run(ParseSgtin96FromRfidEpcidUseCase.Params(epcid))) {
            is Either.Right -> {
                when (val parseResult = result.b) {
                    is ParseSgtin96FromRfidEpcidUseCase.Result.Success -> {
                        ticket.epcid = parseResult.gtin
                        if (params.useSnFromSgtin)
                            // Without the flag, the ticket's existing sn is kept.
                            ticket.sn = parseResult.sn
                    }

                    is ParseSgtin96FromRfidEpcidUseCase.Result.NotSgtin96 -> {
                    }
                }
                // A NotSgtin96 result also reaches this line, leaving the ticket unchanged.
                return None.toRight()
            }

            is Either.Left -> {
                return result.a.toLeft()
            }
        }
    }
}
