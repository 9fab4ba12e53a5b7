/*
 * Looks up an EGAIS article on the remote service from the scan data, flags it as found in the
 * base, saves it through the repository and returns it. A remote Left is rethrown so that the
 * catch blocks do all the failure mapping. A HandledRemoteException becomes a handled remote
 * failure tagged with ON_ART_EGAIS_SCAN. Any other exception becomes OnArtEgaisScan. A missing or
 * empty result becomes OnArtEgaisScanNotFound.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.EgaisArt
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.data.db.EgaisArtsRepository

class OnArtEgaisScanUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val egaisArtsRepository: EgaisArtsRepository,
) : UseCase<EgaisArt, OnArtEgaisScanUseCaseParams>() {

    override suspend fun run(params: OnArtEgaisScanUseCaseParams): Either<Failure, EgaisArt> {
        return try {
            // The device id and user name come from the settings. A null artId or barcode is sent
            // as an empty string.
            val result = remoteExchangeProvider.service.onArtEgaisScan(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                artID = params.artId.orEmpty(),
                barcode = params.barcode.orEmpty(),
                pdfBarcode = params.pdfBarcode,
                docOutID = params.docOutId,
                cell = params.cell
            ).let { result ->
                when (result) {
                    is Either.Left -> {
                        // If the failure carries no exception, a generic one is thrown instead,
                        // and it ends up in the generic Exception branch.
                        throw result.a.exception
                            ?: Exception("Не удалось найти товар ЕГАИС")
                    }
                    is Either.Right -> {
                        result.b.get()
                    }
                }
            }

            // An empty id counts as not found, the same as null. This returns before the
            // repository write, so nothing is saved.
            if (result == null || result.id.isEmpty()) {
                return Either.Left(Failure.FeatureFailure.OnArtEgaisScanNotFound())
            }

            result.isFindInBase = true

            // The article is saved after isFindInBase is set, so the stored copy keeps the flag.
            egaisArtsRepository.insertOrUpdate(result)

            Either.Right(result)
        } catch (e: HandledRemoteException) {
            e.printStackTrace()
            return Either.Left(
                Failure.MainFailure.RemoteFailure.HandledError(
                    ExchangeFunction.ON_ART_EGAIS_SCAN, e
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Either.Left(Failure.FeatureFailure.OnArtEgaisScan(e))
        }
    }
}
