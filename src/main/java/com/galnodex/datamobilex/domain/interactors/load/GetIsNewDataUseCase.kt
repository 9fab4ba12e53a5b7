package com.galnodex.datamobilex.domain.interactors.load

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.obj.IsNewData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.logger.Logger
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

/**
 * Asks the accounting server whether there is new data (books, docs) for the current device and
 * user. Only the online exchange without offline mode has a server to ask; any other setup gets
 * an empty [IsNewData], so nothing counts as new.
 */
class GetIsNewDataUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
    private val networkManager: NetworkManager,
    private val logger: Logger,
) {

    suspend fun run(): Either<Failure, IsNewData> {
        val isOnlineExchange =
            settingsManager.exchange().accounting.type == AccountingExchangeType.ONLINE
        if (!isOnlineExchange || settingsManager.app().isOfflineMode || licenseProvider.isDemoMode()) {
            return Either.Right(IsNewData())
        }
        if (!networkManager.isNetworkConnected()) {
            return Either.Left(
                Failure.MainFailure.RemoteFailure.NetworkConnectionFailure(ExchangeFunction.IS_NEW_DATA)
            )
        }

        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        // The outer Either carries a call failure, the inner one a failure reported in the
        // response.
        val result = when (val response = remoteExchangeProvider.service.isNewData(deviceId, userName)) {
            is Either.Left -> Either.Left(response.a)
            is Either.Right -> response.b.either
        }
        if (result is Either.Left) {
            result.a.exception?.let { logger.writeError(it) }
        }
        return result
    }
}
