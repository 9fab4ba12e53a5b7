/*
 * Produces pack identifiers and fetches pack contents, either locally from stored pack settings or
 * through the remote exchange service. A local identifier comes from a counter in the pack
 * settings, which is incremented and saved before the identifier is built. Remote calls send the
 * device id and the current session user name along with the document id. A remote failure is
 * thrown as an exception rather than returned, so callers must catch it.
 */
package com.galnodex.datamobilex.repositories

import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider
import com.galnodex.datamobilex.domain.entities.BaseTaskEntity

class PackRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val remoteExchangeProvider: RemoteExchangeProvider
) : PackRepository {

    /**
     * In local mode docOutId is ignored, and the result is the prefix followed by the new counter
     * value.
     */
    override suspend fun getNewPack(docOutId: String, isRemote: Boolean): String {
        val packSettings = settingsManager.pack()
        if (!isRemote) {
            // The counter is saved before returning so the next call continues from it; with
            // prefix "P" and number 41 the result is "P42", and 42 is stored.
            packSettings.number += 1
            settingsManager.savePack(packSettings)
            return packSettings.prefix + packSettings.number
        }
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        val service = remoteExchangeProvider.service
        val result = service.onNewPack(deviceId, userName, docOutId)
        // Left rethrows the exception it carries, or a generic one when that is null; Right is
        // unwrapped with get().
        return when(result) {
            is Either.Left -> throw result.a.exception ?: Exception("Не удалось сгенерировать упаковку")
            is Either.Right -> result.b.get()
        }
    }

    override fun getNewPalletOrBox(docOutId: String): String {
        TODO()
    }

    override suspend fun getPackContent(
        packBarcode: String,
        docOutId: String
    ): List<BaseTaskEntity> {
        val deviceId = settingsManager.app().deviceId
        val userName = settingsManager.session().userName
        val service = remoteExchangeProvider.service
        val result = service.onEgaisPalletScan(deviceId, userName, packBarcode, docOutId)
        // Failure handling matches getNewPack, except that a Right result is unwrapped with
        // getAllOrThrow into the full list.
        return when(result) {
            is Either.Left -> throw result.a.exception?: Exception("Не удалось получить результат")
            is Either.Right -> result.b.getAllOrThrow()
        }
    }
}
