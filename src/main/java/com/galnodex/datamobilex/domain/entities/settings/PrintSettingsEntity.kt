/*
 * Holds mutable printer settings with defaults: how to connect (Bluetooth by default, or a network
 * address and credentials), which text encoding to use, which template file to use for each print
 * purpose, and flags for when and how printing happens.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintVariant

class PrintSettingsEntity {
    var printingType: PrintingType = PrintingType.BLUETOOTH
    var encoding: String = "Windows-1251"
    var btId: String = ""
    var btName: String = ""
    var isTscPrinter: Boolean = false

    /**
     * Template names are plain file-name strings; the art and in-document templates start with the
     * same file.
     */
    var printTemplateArt: String = "art_TSPL_58x40_TSC.prn"

    var printTemplateKiz: String = "km_TSPL_42х40_KM_TSC.prn"

    var printTemplateInDoc: String = "art_TSPL_58x40_TSC.prn"

    var printTemplateDiscount: String = "promoart_TSPL_58x40_TSC.prn"

    var printTemplateDoc: String = "doc_TSPL_80х50_TSC.prq"

    var printTemplatePack: String = "upl_TSPL_80х50_TSC.prn"

    var printTemplateBarcodeCopy: String = "copybarcode_TSPL_80х50_TSC.prn"

    var rowLength: Int = 30
    var isUseLineBreak: Boolean = false
    var isOnScanPrint: Boolean = false
    var isKmPrint: Boolean = false
    var isComplexPrint: Boolean = false
    var controlSymbolGS1: PrintingControlSymbol = PrintingControlSymbol.GS
    var bluetoothConnectTimeoutSec: Int = 0

    var isCheckPrice: Boolean = false
    var ipAddress: String = ""
    /**
     * The port starts at 9000 while ipAddress starts empty, so a network target needs an address
     * set.
     */
    var port: Int = 9000
    var userName: String = ""
    var password: String = ""
    var kmPrinter: String = ""
    var isNeedSaveFileToExchangeDir: Boolean = false

    /**
     * Article labels and price checks each have their own variant, and both start at DEFAULT.
     */
    var printVariantForArtLabel: PrintVariant = PrintVariant.DEFAULT
    var printVariantForCheckPrice: PrintVariant = PrintVariant.DEFAULT

}
