/*
 * Binds a scanned barcode to an article, first on the server when accounting exchange is online
 * and then in the local barcode and article tables. run returns on a remote Left before touching
 * local data. Otherwise it marks and saves the barcode, then marks and updates the article. The
 * objects in Params are changed in place, and the result only echoes back barcodeArgs.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.extensions.toArtEntity
import com.galnodex.datamobilex.common.extensions.toBarcodeEntity
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.common.obj.Barcode
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo

/**
 * Привязка штрихкода к товару.
 * Выполняется на устройстве, а при онлайн обмене также на сервере.
 */
class DocBindBarcodeToArtUseCase(
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider,
) : UseCase<DocBindBarcodeToArtUseCase.Result, DocBindBarcodeToArtUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Result> {
        return try {
            val barcodeArgs = params.barcodeArgs
            val art = params.art
            val barcode = params.barcode

            // При онлайн обмене сначала привязываем штрихкод на сервере
            if (settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE) {
                // The request carries the device id as sn and the current session user name, along
                // with the article id and the barcode.
                when (val failureOrResult = remoteExchangeProvider.service.updateBarcode(
                    sn = settingsManager.app().deviceId,
                    userName = settingsManager.session().userName,
                    artId = art.id,
                    barcode = barcode,
                )) {
                    is Either.Left -> return failureOrResult.a.toLeft()
                    is Either.Right -> {
                        // get() may yield null, and only a non-null remote object has its artId
                        // set to the bound article.
                        failureOrResult.b.get()?.let {
                            it.artId = art.id
                        }
                    }
                }
            }

            // Обновляем штрихкод
            barcode.isUpdated = true
            // These flags and artId are written to the Barcode held in Params, so the caller's
            // object shows the binding even if the save below fails.
            barcode.isManuallyChanged = true
            barcode.artId = art.id
            // A Left returns early, and in online mode the server binding has already been made by
            // then. A Right lets execution continue to the article update.
            when (val failureOrId = barcodesRepository.addBarcodeEither(barcode.toBarcodeEntity())) {
                is Either.Left -> return failureOrId.a.toLeft()
                is Either.Right -> failureOrId.b
            }

            // Обновляем запись в таблице товаров
            art.isUpdated = true
            // This runs only after the barcode save succeeded. Its result is not checked, so only
            // an exception from it turns into a failure.
            artsRepository.updateArt(art.toArtEntity())

            Result(
                barcodeArgs = barcodeArgs,
            ).toRight()
        } catch (e: Exception) {
            // An exception from the remote call or from either repository becomes a
            // BindBarcodeToArt error.
            e.printStackTrace()
            Failure.FeatureFailure.Document.BindBarcodeToArt.Error(e).toLeft()
        }
    }

    /**
     * run reads art, barcode and barcodeArgs from these fields.
     */
    data class Params(
        val doc: Doc,
        val docInfo: DocInfo,
        val art: Art,
        val barcode: Barcode,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs,
    )

    /**
     * Holds the barcodeArgs passed in Params, returned unchanged.
     */
    data class Result(
        val barcodeArgs: BarcodeArgs,
    )
}
