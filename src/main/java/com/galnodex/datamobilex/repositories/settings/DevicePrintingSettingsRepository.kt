/*
 * Persists printing settings through the injected SettingsDao; restoreDefault builds a full
 * PrintSettingsEntity, choosing Bluetooth printing, template file names for each print kind, GS as
 * the GS1 control symbol and empty network credentials, then saves it in one call.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class DevicePrintingSettingsRepository(private val dao: SettingsDao<PrintSettingsEntity>) :
    SettingsRepositoryByEntity<PrintSettingsEntity> {

    override fun save(entity: PrintSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): PrintSettingsEntity = dao.read()

    override fun restoreDefault() {
        val emptyEntity = PrintSettingsEntity().apply {
            printingType = PrintingType.BLUETOOTH

            // The encoding is kept as a charset name string, not a Charset object.
            encoding = "Windows-1251"
            // Bluetooth id and name are cleared to empty strings along with the other text fields
            // below.
            btId = ""
            btName = ""
            isTscPrinter = false
            // Each template field holds a file name; the article and in-document templates point
            // to the same file.
            printTemplateArt = "art_TSPL_58x40_TSC.prn"
            printTemplateKiz = "km_TSPL_42х40_KM_TSC.prn"
            printTemplateInDoc = "art_TSPL_58x40_TSC.prn"
            printTemplateDiscount = "promoart_TSPL_58x40_TSC.prn"
            printTemplateDoc = "doc_TSPL_80х50_TSC.prq"
            printTemplatePack = "upl_TSPL_80х50_TSC.prn"
            printTemplateBarcodeCopy = "copybarcode_TSPL_80х50_TSC.prn"
            // Line breaking, print on scan, KM printing, complex printing, price checking and
            // saving to the exchange directory are all switched off by the reset.
            isUseLineBreak = false
            rowLength = 30
            isOnScanPrint = false
            isKmPrint = false
            isComplexPrint = false
            controlSymbolGS1 = PrintingControlSymbol.GS
            bluetoothConnectTimeoutSec = 0
            isCheckPrice = false
            ipAddress = ""
            // Of the network printing fields only port keeps a non-empty value, 9000; address,
            // user name and password are emptied.
            port = 9000
            userName = ""
            password = ""

            kmPrinter = ""
            isNeedSaveFileToExchangeDir = false
        }
        save(emptyEntity)
    }
}
