/*
 * Finds nomenclature by barcode or by the first attribute. Depending on the scan action and the
 * exchange settings, it uses the local database, the remote accounting service or both. Attribute
 * searches stay local. Any arts the server returns for a barcode are first written into the local
 * arts and barcodes repositories, and then the barcode is searched locally again, so a successful
 * barcode result always comes from the local database. A server failure falls back to the local
 * result and is not returned.
 */
package com.galnodex.datamobilex.domain.interactors.arts

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.BarcodeEntity

class FindArtsByBarcodeOrAttr1UseCase(
    private val settingsManager: SettingsManager,
    private val artsRepository: ArtsRepository,
    private val barcodesRepository: BarcodesRepository,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : UseCase<List<Art>, FindArtsByBarcodeOrAttr1UseCase.Params>() {

    enum class FindBy {
        BARCODE,
        ATTRIBUTE_1
    }

    data class Params(
        val findBy: FindBy,
        val barcodeOrAttribute: String,
        val typeSearch: ArtScanAction
    )

    /**
     * The device id and user name are read from settings on first use and then kept for the life
     * of this instance. Both are sent with the remote barcode request.
     */
    private val sn by lazy { settingsManager.app().deviceId }
    private val userName by lazy { settingsManager.session().userName }

    override suspend fun run(params: Params): Either<Failure, List<Art>> = when (params.findBy) {
        FindBy.BARCODE -> getByBarcode(params)
        FindBy.ATTRIBUTE_1 -> getByAttribute1(params)
    }

    private suspend fun getByBarcode(params: Params): Either<Failure, List<Art>> {
        // Флаг: включён онлайн-обмен с учётной системой и не включён офлайн-режим
        val connectedToOnlineAccounting = settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
                && !settingsManager.app().isOfflineMode

        return when (params.typeSearch) {
            // Сначала искать в локальной базе и по результатам еще пробовать искать на сервер.
            ArtScanAction.IN_BASE_FIRST_ON_SERVER_SECOND -> {
                when (val localResult = getByBarcodeLocally(params)) {
                    is Either.Left -> Either.Left(localResult.a)
                    is Either.Right -> {
                        val artsLocal = localResult.b
                        // Only an empty local result leads to a server query. If there is a local
                        // match or no online connection, the local list is returned as it is.
                        if (artsLocal.isEmpty() && connectedToOnlineAccounting) {
                            // A server failure is dropped here, and the empty local list is
                            // returned as a success.
                            when (val remoteResult = getByBarcodeOnline(params)) {
                                is Either.Left -> artsLocal.toRight()
                                is Either.Right -> saveArtsFromRemoteAndGetFromLocally(remoteResult.b, params)
                            }

                        } else artsLocal.toRight()
                    }
                }
            }

            // Сначала искать на сервере и по результатам еще пробовать искать в локальной базе.
            ArtScanAction.ON_SERVER_FIRST_IN_BASE_SECOND, ArtScanAction.ON_SERVER -> {
                // Both server-first actions behave the same way. With no online connection the
                // search is only local, and a server failure falls back to the local search.
                if (connectedToOnlineAccounting) {
                    when (val remoteResult = getByBarcodeOnline(params)) {
                        is Either.Left -> getByBarcodeLocally(params)
                        is Either.Right -> saveArtsFromRemoteAndGetFromLocally(remoteResult.b, params)
                    }

                } else getByBarcodeLocally(params)
            }

            // Искать только локально
            else -> getByBarcodeLocally(params)
        }
    }

    // Сохранить номенклатуру с сервера и вернуть найденную в локальной базе.
    private fun saveArtsFromRemoteAndGetFromLocally(remoteArts: List<Art>, params: Params): Either<Failure, List<Art>> =
        when (val saveResult = saveArtsFromRemote(remoteArts)) {
            is Either.Left -> Either.Left(saveResult.a)
            is Either.Right -> getByBarcodeLocally(params)
        }

    /**
     * A transport failure passes through unchanged. Otherwise the response's allEither becomes the
     * result.
     */
    private suspend fun getByBarcodeOnline(params: Params): Either<Failure, List<Art>> {
        val response = remoteExchangeProvider.service
            .getArtOnBarcode(sn, userName, params.barcodeOrAttribute)
        return when (response) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> response.b.allEither
        }
    }

    /**
     * Copies the server arts into the local database and returns the input list unchanged. Callers
     * use it only as a success signal.
     */
    private fun saveArtsFromRemote(remoteArts: List<Art>): Either<Failure, List<Art>> {
        // An empty server list writes nothing and succeeds.
        if (remoteArts.isEmpty()) return Either.Right(remoteArts)
        val remoteArtIds = remoteArts.map { it.id }
        // If looking up the existing ids fails, the method returns before any insert, update or
        // barcode write.
        val existingArts = when (val artResult = artsRepository.getArtsByIdsEither(remoteArtIds)) {
            is Either.Left -> return Either.Left(artResult.a)
            is Either.Right -> artResult.b
        }
        // Insert new locally
        val newArts = remoteArts.filter { remoteArt -> existingArts.none { it.id == remoteArt.id } }
        // For example, server ids A and B with only B stored locally give one insert for A and one
        // update for B.
        newArts.forEach { artsRepository.insertArt(it as ArtEntity) }

        // Update exists locally
        val existingRemoteArts = remoteArts.filter { remoteArt -> existingArts.any { it.id == remoteArt.id } }
        existingRemoteArts.forEach { artsRepository.updateArt(it as ArtEntity) }

        // Update or delete barcodes
        remoteArts.forEach { art ->
            art.barcodes.forEach { barcode ->
                barcode.artId = art.id
                // Each barcode is first bound to the id of the art that carried it. Barcodes
                // flagged as deleted are removed by that art id and barcode value, and the rest
                // are saved or added.
                if (barcode.isDeleted) barcodesRepository.removeBarcode(barcode.artId, barcode.barcode)
                else barcodesRepository.saveOrAddBarcode(barcode as BarcodeEntity)
            }
        }

        return Either.Right(remoteArts)
    }

    private fun getByBarcodeLocally(params: Params): Either<Failure, List<Art>> {
        // Search only locally
        return artsRepository.getArtsByBarcodeEither(params.barcodeOrAttribute)
    }

    /**
     * Attribute searches never reach the server, whatever the scan action.
     */
    private fun getByAttribute1(params: Params): Either<Failure, List<Art>> =
        artsRepository.getArtsByAttr1Either(params.barcodeOrAttribute)
}
