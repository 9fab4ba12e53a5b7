/*
 * Checks that a Yandex Disk exchange can be set up with the given login and token. The run method
 * first checks the network, then builds a client that uses the login as its root folder name. It
 * connects, then creates each default exchange folder that the repository derives from settings
 * built out of the same Params. Params can be filled in directly or taken from an exchange
 * profile. Any exception from connecting or creating folders becomes ErrorConnectToYandexDisk. No
 * network gives NetworkConnectionFailure, and no client is built in that case.
 */
package com.galnodex.datamobilex.domain.interactors

import com.galnodex.component.exchange.yadisk.ExchangeYandexDiskClient
import com.galnodex.component.exchange.yadisk.YandexDiskClient
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toLeft
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.data.file.YandexDiskRepository
import com.galnodex.datamobilex.domain.entities.settings.ExchangeProfile
import com.galnodex.datamobilex.domain.entities.settings.exchange.ExchangeYaDiskSettings

/** Метод для проверки соединения с Яндекс.Диском */
class CheckYandexDiskConnectionUseCase(
    private val networkManager: NetworkManager,
    private val yandexDiskRepository: YandexDiskRepository,
) : UseCase<UseCase.None, CheckYandexDiskConnectionUseCase.Params>() {

    /**
     * Connects with the given login and token and, once connected, creates the default exchange
     * folders, as every Yandex Disk exchange does.
     */
    override suspend fun run(params: Params): Either<Failure, UseCase.None> {
        if (!networkManager.isNetworkConnected()) {
            return Failure.MainFailure.RemoteFailure.NetworkConnectionFailure().toLeft()
        }
        // Built outside the try, so only the client and folder calls below are turned into
        // ErrorConnectToYandexDisk.
        val settings = params.toExchangeYaDiskSettings()
        return try {
            val client: ExchangeYandexDiskClient = YandexDiskClient(params.rootDirName, params.accessToken)
            client.connect()
            // Folders are created one by one in the order defaultDirs returns them; if one fails,
            // the ones before it stay created and the result is a failure.
            yandexDiskRepository.defaultDirs(settings).forEach { dir -> client.createFolder(dir) }
            UseCase.None.toRight()
        } catch (e: Exception) {
            e.printStackTrace()
            Failure.Exchange.ErrorConnectToYandexDisk.toLeft()
        }
    }

    private fun Params.toExchangeYaDiskSettings(): ExchangeYaDiskSettings {
        // Keeps a name for the receiver, because inside the object expression below this would
        // mean the new settings object rather than Params.
        val params = this
        return object : ExchangeYaDiskSettings {
            /**
             * Only these three members are filled in: the SN-in-path flag, the login and the
             * token. They are what defaultDirs gets to build the folder list.
             */
            override var isSnInPath: Boolean = params.isUseSNInPath
            override var login: String? = params.rootDirName
            override var token: String? = params.accessToken
        }
    }

    data class Params(
        val rootDirName: String,
        val accessToken: String,
        val isUseSNInPath: Boolean,
    ) {
        /** The Yandex Disk settings of an exchange profile. */
        constructor(profile: ExchangeProfile) : this(
            rootDirName = profile.settings.yadisk.login.orEmpty(),
            accessToken = profile.settings.yadisk.token.orEmpty(),
            isUseSNInPath = profile.settings.yadisk.snInPath,
        )
    }
}
