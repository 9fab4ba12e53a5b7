/*
 * Finds Art records by barcode, reading the local database directly when the accounting exchange
 * is not ONLINE or the app is in offline mode. Otherwise it fetches matching arts remotely and
 * syncs them into the database before reading them back. That sync is a chain of steps where each
 * takes the previous Either and passes a Left through unchanged, so the first failure skips every
 * later step. The remote list and its stored copies travel together in ArtsGatewayParams: missing
 * arts are inserted, existing ones updated, and barcodes saved or removed. The returned list comes
 * from the database in both branches, never straight from the remote answer.
 */
package com.galnodex.datamobilex.domain.gateways

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.data.db.ArtsRepository
import com.galnodex.datamobilex.data.db.BarcodesRepository
import com.galnodex.datamobilex.data.remote.soap.ArtsRemoteRepository
import com.galnodex.datamobilex.domain.entities.ArtEntity
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.settings.AppSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings

class ArtsGatewayImpl(
    private val artsRemoteRepo: ArtsRemoteRepository,
    private val artsRepo: ArtsRepository,
    private val barcodesRepo: BarcodesRepository
) : ArtsGateway {
    /**
     * Shared Left returned by the barcode step on any write failure; the repository's own failure
     * is dropped in favour of this one.
     */
    private val DB_FAILURE = Either.Left(Failure.MainFailure.LocalDbFailure(Exception("db failure")))

    override suspend fun getArtsByBarcode(
        exchangeSettings: AccountingExchangeSettings,
        appSettings: AppSettingsEntity,
        barcode: String
    ): Either<Failure, List<Art>> {
        return when {
            // Either condition alone forces the local path: an ONLINE exchange with isOfflineMode
            // set still reads only the database.
            exchangeSettings.type != AccountingExchangeType.ONLINE || appSettings.isOfflineMode -> artsRepo.getArtsByBarcodeEither(
                barcode
            )

            else -> getArtsByBarcodeFromRemote(barcode)
                .let { getArtsFromDbToCompare(it) }
                .let { addArtsToDbIfAbsent(it) }
                .let { updateArtsIfExist(it) }
                .let { updateBarcodesInDb(it) }
                .let { getArtsFromDbByBarcode(it, barcode) }

        }
    }

    /**
     * Id and attr1 lookups never touch the remote repository.
     */
    override fun getArtById(artId: String): Either<Failure, Art> = artsRepo.getArtById(artId)

    override fun getArtsByAttr1(attr1: String): Either<Failure, List<Art>> =
        artsRepo.getArtsByAttr1Either(attr1)

    private suspend fun getArtsByBarcodeFromRemote(
        barcode: String
    ): Either<Failure, List<Art>> =
        artsRemoteRepo.getArtsByBarcode(barcode)

    private fun getArtsFromDbToCompare(either: Either<Failure, List<Art>>):
            Either<Failure, ArtsGatewayParams> =
        when (either) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                val arts = either.b
                // An empty remote answer skips the id query and pairs with an empty dbArts list,
                // so the later steps write nothing.
                if (arts.isNotEmpty()) {
                    val artsIds = arts.map { it.id }
                    when (val r = artsRepo.getArtsByIdsEither(artsIds)) {
                        is Either.Left -> Either.Left(r.a)
                        is Either.Right -> {
                            val dbArts = r.b
                            Either.Right(ArtsGatewayParams(arts, dbArts))
                        }
                    }
                } else {
                    Either.Right(ArtsGatewayParams(arts, listOf()))
                }
            }
        }

    // Если данных нет в базе - добавляем
    private fun addArtsToDbIfAbsent(either: Either<Failure, ArtsGatewayParams>):
            Either<Failure, ArtsGatewayParams> {
        when (either) {
            is Either.Left -> return Either.Left(either.a)
            is Either.Right -> {
                val (arts, dbArts) = either.b
                // Keeps remote arts whose id is absent from the stored snapshot, e.g. remote ids
                // [A, B] with stored [B] gives [A].
                val toAdd = arts.filter { remoteArt ->
                    dbArts.find { it.id == remoteArt.id } == null
                }
                toAdd.forEach {
                    when (artsRepo.insertArtEither(it as ArtEntity)) {
                        is Either.Left -> return Either.Left(Failure.MainFailure.LocalDbFailure(Exception("")))
                        else -> {}
                    }
                }
                // Passes the input on unchanged, so the update step still sees the snapshot taken
                // before the inserts: in the example above only B is updated, not the freshly
                // inserted A.
                return either
            }
        }
    }

    // Если данные есть в базе - обновляем
    private fun updateArtsIfExist(either: Either<Failure, ArtsGatewayParams>):
            Either<Failure, ArtsGatewayParams> {
        when (either) {
            is Either.Left -> return Either.Left(either.a)
            is Either.Right -> {
                val (arts, dbArts) = either.b
                // Remote arts whose id exists in the snapshot overwrite their stored copies; the
                // first failed update ends the chain.
                arts.filter { dbArts.find { dbsArt -> dbsArt.id == it.id } != null }.forEach {
                    when (artsRepo.updateArtEither(it as ArtEntity)) {
                        is Either.Left -> return Either.Left(Failure.MainFailure.LocalDbFailure(Exception("")))
                        else -> {}
                    }
                }
                return either
            }
        }
    }

    private fun updateBarcodesInDb(either: Either<Failure, ArtsGatewayParams>):
            Either<Failure, UseCase.None> {
        when (either) {
            is Either.Left -> return Either.Left(either.a)
            is Either.Right -> {
                // Covers every barcode of every remote art, stamping each with its owning art's id
                // before writing, which changes the remote objects in place.
                either.b.remoteArts.forEach { art ->
                    art.barcodes.forEach { barcode ->
                        barcode.artId = art.id
                        // A barcode flagged deleted is removed by its art id and barcode pair; any
                        // other is saved or added, and the first Left returns DB_FAILURE.
                        when {
                            (barcode.isDeleted) -> barcodesRepo.removeBarcodeFunc(
                                barcode.artId,
                                barcode.barcode
                            )
                                .let { if (it.isLeft) return DB_FAILURE }
                            else -> barcodesRepo.saveOrAddBarcodeFunc(barcode as BarcodeEntity)
                                .let { if (it.isLeft) return DB_FAILURE }
                        }
                    }
                }
                // Carries no data; the last step only needs to know that the sync succeeded.
                return Either.Right(UseCase.None)
            }
        }
    }

    private fun getArtsFromDbByBarcode(
        either: Either<Failure, UseCase.None>,
        barcode: String
    ): Either<Failure, List<Art>> =
        when (either) {
            is Either.Left -> Either.Left(either.a)
            is Either.Right -> {
                // Reads again by the original barcode, so the result reflects the stored rows
                // after the sync.
                artsRepo.getArtsByBarcodeEither(barcode)
            }
        }
}
