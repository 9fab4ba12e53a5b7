/*
 * Switches statistics collection on or off from an optional flag and, when switching on, stores
 * the exchange type derived from the current accounting settings.
 */
package com.galnodex.datamobilex.domain.interactors.statistics

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager

class OperationStatisticsSwitcher(
    private val settingsManager: SettingsManager,
    private val operationStatisticsManager: OperationStatisticsManager
) : SimpleUseCase {

    suspend fun run(isNeedEnable: Boolean?) {
        // Only an explicit true enables; null and false both disable.
        if (isNeedEnable == true) {
            operationStatisticsManager.enable()
            val accountingExchangeType = settingsManager.exchange().accounting.type
            // The FTPS flag matters only for FTP accounting; for any other type takeIf gives null
            // and the elvis turns it into false.
            val isUseFtps = settingsManager.exchange().accounting.ftp.isUseFtps.takeIf {
                settingsManager.exchange().accounting.type == AccountingExchangeType.FTP
            } ?: false
            // Runs after enable(), so the save happens once the manager has been switched on.
            operationStatisticsManager.saveExchangeTypeIfEnabled(
                OperationStatisticsExchangeType.getByAccountingExchangeType(
                    accountingExchangeType,
                    isUseFtps
                )
            )
        } else {
            operationStatisticsManager.disable()
        }
    }
}
