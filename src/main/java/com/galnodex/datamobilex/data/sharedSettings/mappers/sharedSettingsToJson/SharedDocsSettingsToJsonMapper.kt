/*
 * Serializes the document settings group into a JSONObject. Most properties are written directly
 * under fixed snake_case keys. The keyboard-display and auto-open-input-field settings are nested
 * objects built by their own mappers, and each is included only when non-null. The order of the
 * puts does not matter, because every key is distinct and is written once.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Настройки документов
// ###################################################################################
class SharedDocsSettingsToJsonMapper : Mapper<SharedSettingsEntity.Docs, JSONObject> {
    /**
     * Builds and returns a new object per call. Any null scalar value, for example a missing
     * barcodeUnload, is omitted, because org.json's put removes a mapping whose value is null.
     */
    override fun map(from: SharedSettingsEntity.Docs): JSONObject {
        return JSONObject().apply {
            put("can_pack_skip", from.canPackSkip)
            put("commit_art_scan_action", from.commitArtScanAction)
            put("unload_all_arts_with_doc", from.unloadAllArtsWithDoc)
            put("opening_form_on_login", from.openingFormOnLogin)
            put("open_template_on_login_id", from.openTemplateOnLoginId)
            put("use_barcode_unload", from.useBarcodeUnload)
            put("barcode_unload", from.barcodeUnload)
            put("is_use_change_pack_barcode", from.isUseChangePackBarcode)
            put("change_pack_barcode", from.changePackBarcode)
            put("use_barcode_create_doc", from.useBarcodeCreateDoc)
            put("barcode_create_doc", from.barcodeCreateDoc)
            put("sn_in_doc_is_not_empty", from.snInDocIsNotEmpty)
            put("sn_length", from.snLength)
            put("sn_skip_screen", from.snSkipScreen)
            put("exit_from_cell_on_finish", from.exitFromCellOnFinish)
            put("can_upload_to_frontol", from.canUploadToFrontol)
            put("frontol_prefix_opn", from.frontolPrefixOpn)
            put("focus_on_last_scan_art", from.focusOnLastScanArt)
            put("move_row_done_to_end", from.moveRowDoneToEnd)
            put("move_done_cell_to_end", from.moveDoneCellToEnd)
            put("use_notification_on_egais_part_art", from.useNotificationOnEgaisPartArt)
            put("steps_use_with_art", from.stepsUseWithArt)
            put("use_sequence_scan", from.useSequenceScan)
            put("use_last_sn", from.useLastSn)
            put("limit_scan_before_manual_qty", from.limitScanBeforeManualQty)
            put("landscape_optimization", from.landscapeOptimization)
            put("remainder_in_manual_qty", from.remainderInManualQty)
            put("apply_new_price", from.applyNewPrice)
            put("is_disable_edit_doc_view_for_users", from.isDisableEditDocViewForUsers)
            put("weight_without_barcode_coeff", from.weightWithoutBarcodeCoeff)
            put("refresh_doc_content_after_scan", from.refreshDocContentAfterScan)
            put("print_label_qty", from.printLabelQty)
            put("default_inn", from.defaultInn)
            put("use_doc_details_unload_pagination", from.useDocDetailsUnloadPagination)
            put("doc_details_unload_pagination_limit", from.docDetailsUnloadPaginationLimit)
            put("count_decimal_symbols_in_qty", from.countDecimalSymbolsInQty)
            // When showKeyboard or automaticOpenInputFields is null, its key is absent from the
            // result rather than set to JSON null. A new nested mapper is instantiated each time
            // one is present.
            from.showKeyboard?.let { put("show_keyboard", SharedShowKeyboardSettingsToJsonMapper().map(it)) }
            from.automaticOpenInputFields?.let { put("automatic_open_input_fields", SharedAutomaticOpenInputFieldsSettingsToJsonMapper().map(it)) }
            // These last three scalars follow the nested objects in the code, but in the resulting
            // JSON they are ordinary top-level keys like the others.
            put("skip_quantity_for_weight_art", from.skipQuantityForWeightArt)
            put("is_search_rfid_pack", from.isSearchRfidPack)
            put("print_doc_action", from.printDocAction)
        }
    }
}
