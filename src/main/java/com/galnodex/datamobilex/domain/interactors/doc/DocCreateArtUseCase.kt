/*
 * Builds a new document line (DocDetails) for a scanned barcode, either from a supplied article
 * and barcode or as a placeholder filled by a barcode lookup. run chooses the path and wraps the
 * resulting details, the scan info and the barcode args into Result. createWithData saves the
 * article locally. In online accounting mode it first sends the article and then the barcode to
 * the remote service; offline it may assign a local id instead. createWithoutData writes nothing
 * to the database and only reads articles and units.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.marking.MarkingLocator
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.db.UnitsRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Интерактор работы с позицией.
 * Создает новую позицию документа: либо из переданных данных о товаре и ШК,
 * либо по отсканированному ШК без данных о товаре.
 */
class DocCreateArtUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val markingLocator: MarkingLocator,
    private val unitsRepository: UnitsRepository) : UseCase<DocCreateArtUseCase.Result, DocCreateArtUseCase.Params>() {

    /**
     * Failures from the helpers are passed through unchanged. Any exception, including the one
     * thrown by generateLocalArtId, becomes a CreateArt error.
     */
    override suspend fun run(params: Params): Either<Failure, Result> {
        try {
            val newArt = params.newArt
            val newBarcode = params.barcode
            val barcodeArgs = params.barcodeArgs
            val doc = params.doc
            val docInfo = params.docInfo
            val scanInfo = params.scanInfo

            // Новый товар в отсутствие всяких данных.
            val result = if (newArt == null || newBarcode == null) {
                // This path is also taken when only one of newArt and barcode is given, and the
                // supplied one is then ignored.
                createWithoutData(doc, barcodeArgs)
            } else {
                createWithData(docInfo, newArt, newBarcode)
            }

            // Left is rebuilt rather than returned as is because its right-hand type differs:
            // DocDetails here versus Result.
            return when (result) {
                is Either.Left -> Either.Left(result.a)
                is Either.Right -> Result(
                    scanInfo = scanInfo,
                    docDetails = result.b,
                    barcodeArgs = barcodeArgs
                ).toRight()
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
            return Failure.FeatureFailure.Document.CreateArt.Error(exc).toLeft()
        }
    }

    /**
     * Создает новый товар из переданных данных. В онлайн-режиме товар и ШК обновляются через веб-сервис.
     */
    private suspend fun createWithData(
        docInfo: DocInfo,
        newArt: Art,
        barcode: Barcode
    ): Either<Failure, DocDetails> {
        var resultArt: Art? = newArt
        val resultBarcode: Barcode = barcode
        // Offline, the article keeps its own id unless that id is empty. Only online mode replaces
        // the article with the service's answer.
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE) {
            if (newArt.id.isEmpty()) {
                // For example, a repository value of 17 gives the id "dm17".
                newArt.id = generateLocalArtId()
            }
        } else {
            val artResponse = remoteExchangeProvider.service.updateArt(
                settingsManager.app().deviceId,
                settingsManager.session().userName,
                newArt
            )
            when (artResponse) {
                is Either.Left -> return artResponse.a.toLeft()
                is Either.Right -> {
                    // The service may return no article. The null check below then ends with
                    // CantCreateArt.
                    resultArt = artResponse.b.get()
                    resultArt?.isUpdated = true
                }
            }
        }
        if (resultArt == null) return Failure.FeatureFailure.Document.CantCreateArt.toLeft()

        // The barcode is linked to the final article id, which online may differ from the id of
        // newArt.
        resultBarcode.artId = resultArt!!.id

        resultArt!!.isUpdated = true
        // The cast throws if the article object is not an ArtEntity, and run turns that into a
        // CreateArt error.
        artsRepository.insertArt(resultArt as ArtEntity)

        val details = DocDetails().apply {
            art = resultArt
            this.barcode = resultBarcode
            egaisArt.barcodeFull = resultBarcode.fullBarcode
            // resultBarcode is the same object as the barcode parameter, so this flag and the
            // artId set above also reach the service call and the database insert below.
            resultBarcode.isUpdated = true
        }

        details.operationType = docInfo.operationType
        // Для онлайн режима требуется обновить ШК
        if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
            // The barcode passed here already carries the final article id set earlier.
            val barcodeResponse = remoteExchangeProvider.service.updateBarcode(
                settingsManager.app().deviceId,
                settingsManager.session().userName,
                resultArt.id,
                barcode
            )
            // Only the artId of the returned barcode is set. The local barcode object is what gets
            // stored and returned in details.
            when (barcodeResponse) {
                is Either.Left -> return barcodeResponse.a.toLeft()
                is Either.Right -> barcodeResponse.b.get()?.artId = resultArt.id
            }
        }

        // Добавляем ШК в базу.
        val barcodeAdd = barcodesRepository.addBarcodeEither(barcode.toBarcodeEntity())
        // A failed insert returns its failure even though the article has already been inserted.
        if (barcodeAdd is Either.Left) return barcodeAdd.a.toLeft()

        return details.toRight()
    }


    /**
     * Starts from an unknown-product placeholder and replaces it with a stored article when one
     * matches the barcode. In marking documents the lookup uses the GTIN of a marking code
     * instead. ArtNotFoundFailure keeps the placeholder, while any other lookup failure is
     * returned.
     */
    private fun createWithoutData(doc: Doc, barcodeArgs: BarcodeArgs): Either<Failure, DocDetails> {
        val details = DocDetails().apply {
            val art = Art()
            art.name = "Неизвестный товар"
            this.art = art
        }

        // Для документов с маркировкой, если отсканирован код маркировки, ищем товар по GTIN.
        if (doc.template.markingSettings.isMarkingsDoc && barcodeArgs.isMarkingCode(markingLocator)) {
            // Ищем товар в базе данных
            when (val artByBC = artsRepository.getArtByBC(barcodeArgs.kiz.gtin)) {
                is Either.Left ->
                    if (artByBC.a !is Failure.FeatureFailure.ArtNotFoundFailure) return artByBC.a.toLeft()
                is Either.Right -> details.art = artByBC.b
            }
            // On the marking path the line takes the full marking code and the serial number from
            // the kiz.
            details.egaisArt.barcodeFull = barcodeArgs.kiz.fullBarcode
            details.sn = barcodeArgs.kiz.sn
        } else {
            // Ищем товар в базе данных
            when (val artByBC = artsRepository.getArtByBC(barcodeArgs.barcode)) {
                is Either.Left ->
                    if (artByBC.a !is Failure.FeatureFailure.ArtNotFoundFailure) return artByBC.a.toLeft()
                is Either.Right -> details.art = artByBC.b
            }
            // For EAN-13 barcodes no full barcode is recorded on the egais part.
            if (!barcodeArgs.isEAN13()) {
                details.egaisArt.barcodeFull = barcodeArgs.fullBarcode
            }
        }

        var barcode = Barcode().apply {
            this.barcode = barcodeArgs.barcode
            this.fullBarcode = barcodeArgs.fullBarcode
        }

        // Для документов с маркировкой заменяем ШК на GTIN из кода маркировки
        if (doc.template.markingSettings.isMarkingsDoc && barcodeArgs.isMarkingCode(markingLocator)) {
            // The barcode thus holds the GTIN, matching the key used for the article lookup above.
            barcode.apply {
                this.barcode = barcodeArgs.kiz.gtin
                this.fullBarcode = barcodeArgs.kiz.fullBarcode
            }
        }

        // Ищем первую единицу измерения в справочнике. Или присваиваем ед. изм. по умолчанию.
        when (val units = unitsRepository.getAllEither()) {
            is Either.Left -> return units.a.toLeft()
            is Either.Right -> {
                // An empty unit list falls back to "шт.", and only a repository failure aborts.
                val unit = units.b.firstOrNull()
                barcode.name = unit?.name ?: "шт."
            }
        }
        barcode.coef = 1.0f
        barcode.isUpdated = true
        // Обновляем ШК в деталях документа
        details.barcode = barcode
        return details.toRight()
    }

    /**
     * Генерация свободного id для нового товара.
     */
    private fun generateLocalArtId(): String {
        // The repository value is used as the number itself, and nothing is added to it here.
        val maxLocalArtIdEither = artsRepository.generateLocalArtId()
        if (maxLocalArtIdEither is Either.Left) {
            // A Left becomes a plain exception, which run catches.
            throw Exception()
        }
        val nextLocalArtId = (maxLocalArtIdEither as Either.Right).b.toInt()
        return "dm$nextLocalArtId"
    }

    /**
     * newArt and barcode must both be non-null for run to take the data path.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
        val newArt: Art?,
        val barcode: Barcode?
    )

    /**
     * barcodeArgs is nullable here, although run always fills it from Params.
     */
    data class Result(val docDetails: DocDetails, val scanInfo: ScanInfo, val barcodeArgs: BarcodeArgs?)

}
