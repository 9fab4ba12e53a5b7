/*
 * Loads printer templates from the database for the printer currently configured in the print
 * settings.
 */
package com.galnodex.datamobilex.domain.interactors.printTemplate

import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.interactor.SimpleUseCase
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.data.db.PrinterTemplatesRepository
import com.galnodex.datamobilex.domain.entities.PrinterTemplateEntity
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity

class GetPrinterTemplatesUseCase(
    private val printerTemplatesRepository: PrinterTemplatesRepository,
    private val settingsManager: SettingsManager,
) : SimpleUseCase {

    data object Params

    private val printSettings: PrintSettingsEntity get() = settingsManager.print()

    /**
     * Takes no arguments, and the settings are read at call time, so the result follows the
     * current printing type.
     */
    fun run(): Either<Failure, List<PrinterTemplateEntity>> {
        // This is the key for the lookup: TO_FILE uses the literal "file", while both BLUETOOTH
        // and WEB_SERVICE use btId. For example, a web-service setup still queries by the
        // Bluetooth id.
        val printMac = when (printSettings.printingType) {
            PrintingType.TO_FILE -> "file"
            PrintingType.BLUETOOTH,
            PrintingType.WEB_SERVICE -> printSettings.btId
        }
        return printerTemplatesRepository.getPrinterTemplatesByPrinterMac(printMac)
    }

}
