/*
 * Turns the common settings group into a flat JSONObject, writing each property under a fixed
 * snake_case key that any reader of this JSON has to match. One sub-object, status panels, is
 * delegated to SharesStatusSystemPanelsSettingsToJsonMapper. Four keys are read from the nested
 * pushNotifications holder and flattened into this level. The mapper holds no state, so one
 * instance can serve any number of calls.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.sharedSettingsToJson

import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import org.json.JSONObject

// ###################################################################################
// Общие настройки
// ###################################################################################
class SharedCommonSettingsToJsonMapper : Mapper<SharedSettingsEntity.Common, JSONObject> {
    /**
     * Builds a new JSONObject on every call and fills it with apply, so the returned object is
     * never shared between calls. For any value that is null, org.json's put removes the mapping
     * instead of storing a null, so that key is simply missing from the output.
     */
    override fun map(from: SharedSettingsEntity.Common): JSONObject {
        return JSONObject().apply {
            put("terminal_name", from.terminalName)
            put("soft_scanner_button_mode", from.softScannerButtonMode)
            put("is_open_camera_again", from.isOpenCameraAgain)
            put("soft_scanner_button_pos_x_portrait", from.softScannerButtonPosXPortrait)
            put("soft_scanner_button_pos_y_portrait", from.softScannerButtonPosYPortrait)
            put("soft_scanner_button_pos_x_landscape", from.softScannerButtonPosXLandscape)
            put("soft_scanner_button_pos_y_landscape", from.softScannerButtonPosYLandscape)
            put("currency", from.currency)
            put("is_use_sound", from.isUseSound)
            put("power_saving_mode", from.powerSavingMode)
            put("is_use_vibration", from.isUseVibration)
            put("polling_interval_docs_sec", from.pollingIntervalDocsSec)
            put("is_show_indicator_server_state", from.isShowIndicatorServerState)
            put("is_show_only_numbers_keyboard_on_barcode_search", from.isShowOnlyNumbersKeyboardOnBarcodeSearch)
            put("is_load_docs_with_swipe", from.isLoadDocsWithSwipe)
            put("is_load_rows_with_doc", from.isLoadRowsWithDoc)
            put("type_load_photo", from.typeLoadPhoto)
            put("autoload_books_type", from.autoloadBooksType)
            put("app_orientation", from.appOrientation)
            put("is_show_art_info_on_form_input_sn", from.isShowArtInfoOnFormInputSN)
            put("is_use_partial_upl", from.isUsePartialUPL)
            put("is_use_secondary_sn", from.isUseSecondarySN)
            put("is_use_price_checker_mode", from.isUsePriceCheckerMode)
            put("is_use_batch_loading_mode", from.isUseBatchLoadingMode)
            put("error_display_duration", from.errorDisplayDuration)
            put("logger_keep_data_in_days", from.loggerKeepDataInDays)
            put("hours_to_delete_unloaded_docs", from.hoursToDeleteUnloadedDocs)
            put("filter_last_name_doc_choice_selected_art", from.filterLastNameDocChoiceSelectedArt)
            put("verify_km_by_mask", from.verifyKmByMask)
            put("is_need_export_scanner_data", from.isNeedExportScannerData)
            // When statusSystemPanels is null, the whole put is skipped and the output has no
            // "status_system_panels" key. A fresh nested mapper is created for each call.
            from.statusSystemPanels?.let {
                put("status_system_panels", SharesStatusSystemPanelsSettingsToJsonMapper().map(it))
            }
            put("app_settings_exchange_type", from.appSettingsExchangeType)
            // When pushNotifications is null, each of these four safe calls yields null, and put
            // drops the key. For example, a Common with pushNotifications = null produces JSON
            // with none of the four push keys.
            put("is_check_push_new_docs", from.pushNotifications?.isNewDocsEnabled)
            put("check_new_docs_interval_seconds", from.pushNotifications?.newDocsIntervalSeconds)
            put("is_check_push_new_books", from.pushNotifications?.isNewBooksEnabled)
            put("check_new_books_interval_seconds", from.pushNotifications?.newBooksIntervalSeconds)
            put("load_docs_mode", from.loadDocsMode)
            put("is_search_art_by_barcode", from.isSearchArtByBarcode)
        }
    }
}
