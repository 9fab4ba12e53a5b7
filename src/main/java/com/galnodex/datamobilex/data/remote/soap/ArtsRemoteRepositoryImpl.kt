/*
 * Fetches articles for a scanned barcode through the remote exchange service and tags the request
 * with the device id and the current session user. Failures reported by the service pass through
 * unchanged. A successful response is unwrapped into its article list, and thrown errors become
 * Failure values labelled with the GET_ART_ON_BARCODE function.
 */
package com.galnodex.datamobilex.data.remote.soap

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.Art
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import kotlin.coroutines.cancellation.CancellationException
import retrofit2.HttpException

class ArtsRemoteRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : ArtsRemoteRepository {

    override suspend fun getArtsByBarcode(barcode: String): Either<Failure, List<Art>> {
        val functionName = ExchangeFunction.GET_ART_ON_BARCODE
        return try {
            val response = remoteExchangeProvider.service.getArtOnBarcode(
                sn = settingsManager.app().deviceId,
                userName = settingsManager.session().userName,
                barcode = barcode
            )
            // A Left from the service is wrapped again so its type parameter becomes List<Art>; a
            // Right is converted by the response's own getAllEither.
            when (response) {
                is Either.Left -> Either.Left(response.a)
                is Either.Right -> response.b.getAllEither()
            }
        } catch (e: HttpException) {
            Failure.MainFailure.RemoteFailure.ServerErrorFailure(functionName, e, e.code(), e.message()).toLeft()
        } catch (e: HandledRemoteException) {
            Failure.MainFailure.RemoteFailure.HandledError(functionName, e).toLeft()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Failure.MainFailure.RemoteFailure.Error(functionName, e).toLeft()
        }
    }
}
