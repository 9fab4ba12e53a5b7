/*
 * Filters a batch of RFID tag reads against the document's log and turns the remaining reads into
 * document detail rows. run first calls checkTickets, which drops tickets with a null or empty EPC
 * and tickets whose EPC is already logged for the document and operation. handleTickets then
 * either wraps each EPC as a bare row, when marking is off or not licensed, or resolves each EPC
 * through getSelectedArtBySgtin to exactly one marked article. Any Left for a single ticket aborts
 * the whole batch, so a partial list is never returned.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.marking.SGtinMarking
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Kiz
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.common.obj.RFIDTicket
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.data.db.DocDetailsRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.GetArtsOnBarcodeFromOnlineCatalogUseCase
import com.galnodex.datamobilex.domain.interactors.GetKizArtsInteractor
import com.galnodex.datamobilex.domain.interactors.arts.SaveArtAfterScanFromRemoteUseCase

/**
 * Use case фильтрует список RFID тикетов. Убирает из списка те, которые уже распознаны
 */
class DocFilterRfidScannedUseCase(
    private val licenseProvider: LicenseProvider,
    private val docDetailsRepository: DocDetailsRepository,
    private val markingLocator: MarkingLocator,
    private val getArtsOnBarcodeFromOnlineCatalogUseCase: GetArtsOnBarcodeFromOnlineCatalogUseCase,
    private val changeLocalDocStatusUseCase: ChangeLocalDocStatusUseCase,
    private val resourcesProvider: ResourcesProvider,
    private val saveArtAfterScanFromRemoteUseCase: SaveArtAfterScanFromRemoteUseCase,
) : UseCase<List<DocDetails>, DocFilterRfidScannedUseCase.Params>() {

    data class Result(
        val scanInfo: ScanInfo, // Исходная информация по считыванию
        val barcodeArgs: BarcodeArgs? // Дополнительная информация по считыванию RFID
    )

    /**
     * doc supplies outID, the template's marking settings and the task settings; docInfo supplies
     * the operation type, the cell and the parent document ids; rfidArgs carries the tickets.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val rfidArgs: RFIDArgs
    )

    /**
     * The Left is rebuilt so its type matches List<DocDetails>; handleTickets sees only the
     * tickets that survived the log check.
     */
    override suspend fun run(params: Params): Either<Failure, List<DocDetails>> {
        val resultCheckTickets = checkTickets(params)
        return when(resultCheckTickets) {
            is Either.Left -> Either.Left(resultCheckTickets.a)
            is Either.Right -> handleTickets(params, resultCheckTickets.b)
        }
    }

    /**
     * Keeps the input order. Example: three tickets, one with a null EPC, one already logged and
     * one new, give Right with the single new ticket. An empty batch, or a batch with only blank
     * EPCs, gives Right(empty), not the already-scanned failure.
     */
    private fun checkTickets(params: Params): Either<Failure, List<RFIDTicket>> {
        val ticketsForHandle = mutableListOf<RFIDTicket>()

        // Фильтр тикетов содержащих не пустой epcId
        val tickets = params.rfidArgs.tickets.filter {
            !it.epcid.isNullOrEmpty()
        }

        // Проверка каждого тикета на существующий epcId в Log
        for (ticket in tickets) {
            // The filter above guarantees epcid is non-null here. The first repository failure
            // ends the loop and discards any tickets already collected.
            val resultCheck = checkExistingEpcidInLogByBarcode(
                params.doc, params.docInfo.operationType, ticket.epcid!!
            )
            if (resultCheck is Either.Left) return toLeft(resultCheck.a)
            // true means this EPC is already in the log for this document and operation, so the
            // ticket is skipped.
            if ((resultCheck as Either.Right).b) continue
            // Если нет такого EPC в документе то попадает тикет в список для дальнейшей обработки
            ticketsForHandle.add(ticket)
        }

        // Example: two tickets that are both logged leave ticketsForHandle empty while tickets is
        // not, so RfidMarkAlreadyScanned is returned.
        return if (ticketsForHandle.isEmpty() && tickets.isNotEmpty()) {
            // Если все тикеты были просканированы раннее
            toLeft(Failure.FeatureFailure.Document.FilterRfidScan.RfidMarkAlreadyScanned)
        } else {
            toRight(ticketsForHandle)
        }
    }

    private fun checkExistingEpcidInLogByBarcode(doc: Doc, operationType: OperationType, barcode: String):
            Either<Failure, Boolean> {
        // The lookup is keyed by the document's outID, the raw EPC used as the barcode, and the
        // operation type.
        return docDetailsRepository.checkEanInLogEither(doc.outID, barcode, operationType)
    }

    /**
     * Any exception thrown inside, whether from parsing, lookup or the repository, becomes
     * FilterRfidScan.Error instead of propagating.
     */
    private suspend fun handleTickets(params: Params, tickets: List<RFIDTicket>): Either<Failure, List<DocDetails>> {
        return try {
            val doc = params.doc
            val docInfo = params.docInfo
            val operationType = docInfo.operationType
            val taskSettings = doc.getSettingsByType(operationType)
            val foundArts = mutableListOf<DocDetails>()

            // Если маркировка выключена то просто добавляем все считанные метки в список результата
            if (!doc.template.markingSettings.isMarkingsDoc || !licenseProvider.isAllowMarking()) {
                tickets.forEach { ticket ->
                    // Для тикетов без кодов просто не добавляет объект в итоговый список
                    val epcid = ticket.epcid ?: return@forEach
                    // The row carries only the EPC as its barcode and the ticket's serial number,
                    // or an empty string; no article is attached.
                    val docDetails = DocDetails()
                    docDetails.barcode.barcode = epcid
                    docDetails.sn = ticket.sn ?: ""
                    foundArts.add(docDetails)
                }

                return toRight(foundArts)
            }

            // Если маркировка включена
            for (ticket in tickets) {
                if (ticket.epcid == null) continue
                val result = getSelectedArtBySgtin(
                    doc, docInfo, operationType, taskSettings, ticket.epcid!!
                )
                if (result is Either.Left) return toLeft(result.a)
                val docDetails = (result as Either.Right).b
                // The serial number is copied only when the article uses serial numbers and the
                // ticket has a non-empty one; otherwise the row keeps whatever sn the lookup
                // produced.
                if (docDetails.art?.isUseSn == true && ticket.sn?.isNotEmpty() == true) {
                    docDetails.sn = ticket.sn ?: ""
                }

                foundArts.add(docDetails)
            }

            toRight(foundArts)
        } catch (e: Exception) {
            e.printStackTrace()
            return toLeft(Failure.FeatureFailure.Document.FilterRfidScan.Error(e))
        }
    }

    /**
     * Разбор кода маркировки и обогащение объекта BarcodeArgs.
     * Используется в случае, когда штрихкод относится к маркировке.
     */
    private suspend fun getSelectedArtBySgtin(
        doc: Doc, docInfo: DocInfo, operationType: OperationType, taskSettings: DocTaskSettings, markingCode: String
    ): Either<Failure, DocDetails> {
        // The EPC is parsed as an SGTIN, and the resulting GTIN becomes the barcode used for the
        // article search.
        val barcodeArgs = BarcodeArgs(markingCode)
        val markingParser = SGtinMarking(markingCode)
        barcodeArgs.kiz = Kiz(markingParser.parseBarcode())
        barcodeArgs.barcode = barcodeArgs.kiz.gtin

        // Проверка на наличие кодов маркировки в журнале
        val result = docDetailsRepository.getCountOfPdfInLogEither(
            doc.outID,
            barcodeArgs.kiz.fullBarcode,
            operationType
        )
        if (result is Either.Left) return toLeft(result.a)
        // This second check is on the full marking code, not the EPC: a nonzero count means the
        // mark is already recorded, so DocSuchMarkCodeAlreadyScanned is returned.
        if ((result as Either.Right).b != 0)
            return toLeft(Failure.FeatureFailure.Document.FilterRfidScan.DocSuchMarkCodeAlreadyScanned)

        val papaDocsOutId = docInfo.getDocOutIdListIfParent(doc)
        // A missing cell is replaced by a default Cell, so the lookup always receives one.
        val cell = docInfo.cell ?: Cell()

        // Поиск артикулов по коду маркировки
        val getArtsResult = GetKizArtsInteractor(
            barcodeArgs, doc, papaDocsOutId,
            taskSettings, cell, operationType,
            markingLocator, licenseProvider, changeLocalDocStatusUseCase,
            resourcesProvider, getArtsOnBarcodeFromOnlineCatalogUseCase,
            saveArtAfterScanFromRemoteUseCase = saveArtAfterScanFromRemoteUseCase
        ).exec()

        // An empty lookup result gives ArtNotFound, which is distinct from MarkingArtNotFound
        // after the filtering below.
        if (getArtsResult.isEmpty()) return toLeft(
            Failure.FeatureFailure.Document.FilterRfidScan.ArtNotFound
        )

        // Убираем обычные товары
        for (index in getArtsResult.size - 1 downTo 0) {
            // The loop iterates backwards so that removeAt does not shift indexes still to be
            // visited; each candidate is assumed to have a non-null art.
            if (getArtsResult[index].art!!.markType == MarkType.USUAL) {
                getArtsResult.removeAt(index)
            }
        }

        // Для табака и блоков сравниваем mrc код
        val mrcToCompare = barcodeArgs.kiz.decodedMrc.trimEnd('0').trimStart('0')
        if (
            (barcodeArgs.isMarkingCigarettesCode(markingLocator) || barcodeArgs.isMarkingBlockCode(markingLocator))
            && barcodeArgs.kiz.decodedMrc.isNotEmpty()
        ) {
            val mrcSame = getArtsResult.filter {
                it.art!!.name.contains(mrcToCompare)
            }
            // The narrowing applies only when at least one name contains the MRC; if none match,
            // all marked candidates are kept.
            if (mrcSame.isNotEmpty()) {
                for (index in getArtsResult.size - 1 downTo 0) {
                    if (!getArtsResult[index].art!!.name.contains(mrcToCompare)) {
                        getArtsResult.removeAt(index)
                    }
                }
            }
        }

        // Example: if every candidate was a USUAL item, the list is now empty and
        // MarkingArtNotFound is returned; if two candidates remain, RfidTickedHasManyArts is
        // returned.
        if (getArtsResult.size == 0) return toLeft(
            Failure.FeatureFailure.Document.FilterRfidScan.MarkingArtNotFound
        )
        if (getArtsResult.size > 1) return toLeft(
            Failure.FeatureFailure.Document.FilterRfidScan.RfidTickedHasManyArts
        )

        // Exactly one candidate remains at this point.
        return toRight(getArtsResult.first())
    }


}
