/*
 * Maps printer settings between SharedPreferences and the print settings entity. Read fills every
 * field from its key or from a hard-coded default, so a first launch yields Bluetooth printing,
 * Windows-1251 encoding and built-in template file names. Save writes the stored fields back in
 * one edit block. Enum-like fields are stored as integer ids and resolved through their getById
 * lookups, falling back to a fixed value when an id is unknown. Some entity fields are set on read
 * but have no key, so save does not persist them.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.domain.entities.settings.PrintSettingsEntity
import com.galnodex.datamobilex.ui.presentation.main.operations.printing.PrintVariant

class PrintSettingsSpMapper : SharedPreferencesMapper<PrintSettingsEntity> {

    override fun read(sp: SharedPreferences): PrintSettingsEntity {
        val entity = PrintSettingsEntity()
        // A stored printing_type id that matches no PrintingType falls back to BLUETOOTH.
        entity.printingType = PrintingType.getById(sp.getInt("printing_type", 0))
            ?: PrintingType.BLUETOOTH
        // The encoding name is kept as a plain string; read does not check that it names a valid
        // charset.
        entity.encoding = sp.getString("encoding", null) ?: "Windows-1251"
        entity.btId = sp.getString("printer_id", null) ?: ""
        entity.btName = sp.getString("printer_name", null) ?: ""
        entity.isTscPrinter = sp.getBoolean("is_tsc_label", false)

        // Each template default is a file name used only when its key is absent; an empty stored
        // string is kept as empty.
        entity.printTemplateArt = sp.getString("print_mask_art", null)
            ?: "art_TSPL_58x40_TSC.prn"
        entity.printTemplateKiz = sp.getString("print_mask_km", null)
            ?: "km_TSPL_42\u044540_KM_TSC.prn"
        entity.printTemplateInDoc = sp.getString("print_mask_in_doc", null)
            ?: "art_TSPL_58x40_TSC.prn"
        entity.printTemplateDiscount = sp.getString("print_mask_discount", null)
            ?: "promoart_TSPL_58x40_TSC.prn"
        entity.printTemplateDoc = sp.getString("print_mask_doc", null)
            ?: "doc_TSPL_80\u044550_TSC.prq"
        entity.printTemplatePack = sp.getString("print_mask_pack", null)
            ?: "upl_TSPL_80\u044550_TSC.prn"
        entity.printTemplateBarcodeCopy = sp.getString("print_mask_barcode_copy", null)
            ?: "copybarcode_TSPL_80\u044550_TSC.prn"

        entity.isUseLineBreak = sp.getBoolean("is_use_line_break", false)
        // A row length of 30 applies until a value is saved.
        entity.rowLength = sp.getInt("row_length", 30)
        entity.isOnScanPrint = sp.getBoolean("is_need_print_on_scan", false)
        entity.isKmPrint = sp.getBoolean("is_km_print", false)
        entity.isComplexPrint = sp.getBoolean("is_complex_print", false)
        // A control symbol id that getById does not recognise falls back to GS.
        entity.controlSymbolGS1 = PrintingControlSymbol.getById(sp.getInt("control_symbol_gs1", 0))
            ?: PrintingControlSymbol.GS
        entity.bluetoothConnectTimeoutSec = sp.getInt("print_timeout", 0)
        entity.isCheckPrice = sp.getBoolean("is_check_price", false)
        // Network printer settings are not stored; fixed values are used
        entity.ipAddress = "192.168.1.33"
        entity.port = 9000
        entity.userName = ""
        entity.password = ""
        // An absent km_printer key reads as an empty string.
        entity.kmPrinter = sp.getString("km_printer", null) ?: ""
        entity.isNeedSaveFileToExchangeDir = sp.getBoolean("is_save_to_exchange_folder", false)

        // Print variants are read by id but saved from value, so the round trip holds only while
        // getById matches the number that value returns; any other number reads back as DEFAULT.
        entity.printVariantForArtLabel =
            PrintVariant.getById(sp.getInt("print_variant_for_art_label", 0))
                ?: PrintVariant.DEFAULT
        entity.printVariantForCheckPrice =
            PrintVariant.getById(sp.getInt("print_variant_for_check_price", 0))
                ?: PrintVariant.DEFAULT

        return entity
    }

    override fun save(sp: SharedPreferences, entity: PrintSettingsEntity) {
        sp.edit {
            // The order of the puts does not matter, since the edit block applies them together.
            putInt("printing_type", entity.printingType.id)
            putString("encoding", entity.encoding)
            putString("printer_id", entity.btId)
            putString("printer_name", entity.btName)
            putBoolean("is_tsc_label", entity.isTscPrinter)
            putString("print_mask_art", entity.printTemplateArt)
            putString("print_mask_km", entity.printTemplateKiz)
            putString("print_mask_in_doc", entity.printTemplateInDoc)
            putString("print_mask_discount", entity.printTemplateDiscount)
            putString("print_mask_doc", entity.printTemplateDoc)
            putString("print_mask_pack", entity.printTemplatePack)
            putString("print_mask_barcode_copy", entity.printTemplateBarcodeCopy)
            putBoolean("is_use_line_break", entity.isUseLineBreak)
            putInt("row_length", entity.rowLength)
            putBoolean("is_need_print_on_scan", entity.isOnScanPrint)
            putBoolean("is_km_print", entity.isKmPrint)
            putBoolean("is_complex_print", entity.isComplexPrint)
            putInt("control_symbol_gs1", entity.controlSymbolGS1.id)
            putInt("print_timeout", entity.bluetoothConnectTimeoutSec)
            putBoolean("is_check_price", entity.isCheckPrice)
            putString("km_printer", entity.kmPrinter)
            putBoolean("is_save_to_exchange_folder", entity.isNeedSaveFileToExchangeDir)
            putInt("print_variant_for_art_label", entity.printVariantForArtLabel.value)
            putInt("print_variant_for_check_price", entity.printVariantForCheckPrice.value)
        }
    }
}
