/*
 * Brings stored settings in line with the current license: run calls checkProfilesState and then
 * checkPrintType, and always returns None as success. Both checks read permissions from
 * LicenseProvider and change settings through SettingsManager.
 */
package com.galnodex.datamobilex.domain.interactors.license

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.interactor.UseCase.None
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager

class CheckSettingsByLicenseUseCase(
    private val settingsManager: SettingsManager,
    private val licenseProvider: LicenseProvider,
) : UseCase<None, CheckSettingsByLicenseUseCase.Params>() {

    object Params

    override suspend fun run(params: Params): Either<Failure, None> {
        checkProfilesState()
        checkPrintType()
        return None.toRight()
    }

    // Сбрасывает настройки обмена на стандартные, если учетный обмен настроен как ONLINE
    private fun checkProfilesState() {
        with(settingsManager) {
            // The reset needs both conditions, so an ONLINE accounting exchange stays as it is
            // when the license does not allow offline.
            if (licenseProvider.isAllowOffline() && exchange().accounting.type == AccountingExchangeType.ONLINE) {
                restoreDefaultExchange()
            }
        }
    }

    // Переключает печать через веб-сервис на Bluetooth, если лицензия не разрешает сервер печати
    private fun checkPrintType() {
        with(settingsManager) {
            val defPrint = print()

            if (!licenseProvider.isAllowPrintServer() && defPrint.printingType == PrintingType.WEB_SERVICE) {
                defPrint.printingType = PrintingType.BLUETOOTH
            }

            // Print settings are saved on every run, changed or not, and WEB_SERVICE printing is
            // kept when the license allows a print server.
            savePrint(defPrint)
        }
    }
}
