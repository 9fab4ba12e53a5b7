/*
 * Decides whether a document should switch to offline mode. The run method returns false at once
 * when accounting exchange is not online, the doc is already offline, or its template needs no
 * server calls. Otherwise it returns true when the device has no network or the accounting
 * server's connection check fails. Template needs come from the select and insert task settings
 * plus the EGAIS options.
 */
package com.galnodex.datamobilex.domain.interactors.doc

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.ArtScanAction
import com.galnodex.datamobilex.common.enums.UseCell
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.manager.NetworkManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.remote.RemoteExchangeProvider

class IsNeedEnableDocOfflineModeUseCase(
    private val remoteExchangeProvider: RemoteExchangeProvider,
    private val networkManager: NetworkManager,
    private val settingsManager: SettingsManager,
) : UseCase<Boolean, IsNeedEnableDocOfflineModeUseCase.Params>() {

    override suspend fun run(params: Params): Either<Failure, Boolean> {
        val doc = params.doc

        // Если документ в любом случае будет отправлен на сервер или уже в offline режиме
        if (settingsManager.exchange().accounting.type != AccountingExchangeType.ONLINE ||
            doc.isOfflineMode || !isDocOnlineRequired(doc.template)
        ) {
            return false.toRight()
        }

        // Если нет соединения с сетью, то активируем автономный режим
        if (!networkManager.isNetworkConnected()) {
            // No network gives true without probing the server; otherwise a Left from
            // checkConnection maps to true and a Right to false.
            return true.toRight()
        }

        // Если нет соединения с сервером учета, то активируем автономный режим
        return when (remoteExchangeProvider.service.checkConnection()) {
            is Either.Left -> true.toRight()
            is Either.Right -> false.toRight()
        }
    }

    private fun isDocOnlineRequired(template: Template): Boolean {
        val isUseBarcodeEgais = template.isUseEgais
        val isGetBottlingDateFromServer = template.isGetBottlingDateFromServer
        val isCheckEgaisMarkOnServer = template.isCheckEgaisMarkOnServer
        val isSelectSettingsRequiredOnline = isDocTaskSettingsRequiredOnline(template.selectSettings)
        val isInsertSettingsRequiredOnline = isDocTaskSettingsRequiredOnline(template.insertSettings)

        // The EGAIS server flags count only when isUseEgais is set: with isUseEgais false and both
        // flags true, the result stays false unless a task setting needs the server.
        return isSelectSettingsRequiredOnline ||
                isInsertSettingsRequiredOnline ||
                (isUseBarcodeEgais && (isGetBottlingDateFromServer || isCheckEgaisMarkOnServer))
    }

    /**
     * Nothing counts unless isUseOperation is set. Cell settings need the server on
     * FIND_ON_SERVER, or on any mode but NONE when cells come from the server.
     */
    private fun isDocTaskSettingsRequiredOnline(docTaskSettings: DocTaskSettings): Boolean {
        return docTaskSettings.isUseOperation && (docTaskSettings.isSendRowToServer ||
                docTaskSettings.artScanAction == ArtScanAction.ON_SERVER ||
                docTaskSettings.useCellMode == UseCell.FIND_ON_SERVER ||
                (docTaskSettings.useCellMode != UseCell.NONE && docTaskSettings.isGetCellsFromServer))
    }

    data class Params(
        val doc: Doc,
    )
}
