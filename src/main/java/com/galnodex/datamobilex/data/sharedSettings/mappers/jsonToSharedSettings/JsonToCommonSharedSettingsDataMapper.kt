/*
 * Builds the general shared-settings entity from a flat JSON object, where each setting is read
 * from its own top-level key through the nullable getter helpers. The one exception is the status
 * and navigation bar pair, which sits in a nested "status_system_panels" object and is read by the
 * private extension at the end. Enum-typed settings are stored as constant names and converted
 * with valueOf, each inside its own try, so an unknown name clears only that field. Any other
 * exception escaping the build makes map return null, so the caller gets either a whole Common or
 * nothing.
 */
package com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings

import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.ext.getBooleanOrNull
import com.galnodex.datamobilex.core.ext.getIntOrNull
import com.galnodex.datamobilex.core.ext.getStringOrNull
import com.galnodex.datamobilex.domain.entities.mappers.Mapper
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity

import org.json.JSONObject

class JsonToCommonSharedSettingsDataMapper :
    Mapper<JSONObject, SharedSettingsEntity.Common?> {
    /**
     * Builds a fresh SharedSettingsEntity.Common and fills its mutable fields inside apply. Every
     * field is read from a separate key, so the order of the assignments has no effect on the
     * result.
     */
    override fun map(from: JSONObject): SharedSettingsEntity.Common? {
        try {
            return SharedSettingsEntity.Common().apply {
                terminalName = from.getStringOrNull("terminal_name")
                softScannerButtonMode =
                    from.getStringOrNull("soft_scanner_button_mode")?.let {
                        // Enum valueOf is case-sensitive and throws IllegalArgumentException when
                        // no constant has that name. For example, a name that matches a constant
                        // except for letter case is caught here and leaves softScannerButtonMode
                        // null instead of failing the whole mapping.
                        try { SoftScannerButtonMode.valueOf(it) } catch (e: Exception) { null }
                    }
                isOpenCameraAgain = from.getBooleanOrNull("is_open_camera_again")
                softScannerButtonPosXPortrait = from.getIntOrNull("soft_scanner_button_pos_x_portrait")
                softScannerButtonPosYPortrait = from.getIntOrNull("soft_scanner_button_pos_y_portrait")
                softScannerButtonPosXLandscape = from.getIntOrNull("soft_scanner_button_pos_x_landscape")
                softScannerButtonPosYLandscape = from.getIntOrNull("soft_scanner_button_pos_y_landscape")
                currency = from.getStringOrNull("currency")
                isUseSound = from.getBooleanOrNull("is_use_sound")
                powerSavingMode = from.getStringOrNull("power_saving_mode")?.let {
                    try { PowerSavingMode.valueOf(it) } catch (e: Exception) { null }
                }
                isUseVibration = from.getBooleanOrNull("is_use_vibration")
                pollingIntervalDocsSec = from.getIntOrNull("polling_interval_docs_sec")
                isShowIndicatorServerState = from.getBooleanOrNull("is_show_indicator_server_state")
                isShowOnlyNumbersKeyboardOnBarcodeSearch = from.getBooleanOrNull("is_show_only_numbers_keyboard_on_barcode_search")
                isLoadDocsWithSwipe = from.getBooleanOrNull("is_load_docs_with_swipe")
                isLoadRowsWithDoc = from.getBooleanOrNull("is_load_rows_with_doc")
                typeLoadPhoto = from.getStringOrNull("type_load_photo")?.let {
                    try { TypeLoadPhoto.valueOf(it) } catch (e: Exception) { null }
                }
                autoloadBooksType = from.getStringOrNull("autoload_books_type")?.let {
                    try { AutoloadBooksType.valueOf(it) } catch (e: Exception) { null }
                }
                appOrientation = from.getStringOrNull("app_orientation")?.let {
                    try { AppOrientation.valueOf(it) } catch (e: Exception) { null }
                }
                isShowArtInfoOnFormInputSN = from.getBooleanOrNull("is_show_art_info_on_form_input_sn")
                isUsePartialUPL = from.getBooleanOrNull("is_use_partial_upl")
                isUseSecondarySN = from.getBooleanOrNull("is_use_secondary_sn")
                isUsePriceCheckerMode = from.getBooleanOrNull("is_use_price_checker_mode")
                isUseBatchLoadingMode = from.getBooleanOrNull("is_use_batch_loading_mode")
                // Same guarded enum conversion as above. The JSON key says "error_display" while
                // the target type is NotificationDuration, so a writer of this JSON must use
                // exactly this key.
                errorDisplayDuration = from.getStringOrNull("error_display_duration")?.let {
                    try { NotificationDuration.valueOf(it) } catch (e: Exception) { null }
                }
                loggerKeepDataInDays = from.getIntOrNull("logger_keep_data_in_days")
                hoursToDeleteUnloadedDocs = from.getIntOrNull("hours_to_delete_unloaded_docs")
                filterLastNameDocChoiceSelectedArt = from.getStringOrNull("filter_last_name_doc_choice_selected_art")
                verifyKmByMask = from.getBooleanOrNull("verify_km_by_mask")
                isNeedExportScannerData = from.getBooleanOrNull("is_need_export_scanner_data")
                // Unlike the flat keys, these two flags come from a nested object. The helper
                // returns null when that object is missing, so the field can be null even if the
                // rest of the JSON is complete.
                statusSystemPanels = from.getStatusSystemPanelsSettings()
                appSettingsExchangeType = from.getStringOrNull(
                    "app_settings_exchange_type"
                )?.let {
                    try { AppSettingsExchangeType.valueOf(it) } catch (e: Exception) { null }
                }
                // This object is always constructed, even when none of its four keys are present.
                // So pushNotifications is never null here, and only its inner fields carry
                // whatever the getters return.
                pushNotifications = SharedSettingsEntity.Common.PushNotificationsSettings(
                    isNewDocsEnabled = from.getBooleanOrNull(
                        "is_check_push_new_docs"
                    ),
                    newDocsIntervalSeconds = from.getIntOrNull(
                        "check_new_docs_interval_seconds"
                    ),
                    isNewBooksEnabled = from.getBooleanOrNull(
                        "is_check_push_new_books"
                    ),
                    newBooksIntervalSeconds = from.getIntOrNull(
                        "check_new_books_interval_seconds"
                    )
                )
                // Guarded the same way as the other enums, so a bad load_docs_mode value yields
                // null for this field only.
                loadDocsMode = from.getStringOrNull("load_docs_mode")?.let {
                    try { LoadDocsMode.valueOf(it) } catch (e: Exception) { null }
                }
                isSearchArtByBarcode = from.getBooleanOrNull("is_search_art_by_barcode")
            }
        } catch (ex: Exception) {
            // Reached only by exceptions not already caught by the per-enum tries or by the
            // status-panel helper's own catch. The trace is printed and the whole Common is
            // discarded.
            ex.printStackTrace()
            return null
        }
    }

    /**
     * Reads the nested "status_system_panels" object and, if present, builds a
     * StatusSystemPanelsEntity holding the two visibility flags.
     */
    private fun JSONObject.getStatusSystemPanelsSettings(): SharedSettingsEntity.Common.StatusSystemPanelsEntity? {
        try {
            val statusSystemPanelsValues =
                this.optJSONObject("status_system_panels")
            return if (statusSystemPanelsValues != null) {
                SharedSettingsEntity.Common.StatusSystemPanelsEntity().apply {
                    isShowNavigationBar =
                        statusSystemPanelsValues.getBooleanOrNull("is_show_navigation_bar")
                    isShowStatusBar =
                        statusSystemPanelsValues.getBooleanOrNull("is_show_status_bar")
                }
            } else null
        } catch (ex: Exception) {
            // Swallowing the error here keeps a failure in the nested panel settings from nulling
            // the entire Common result in map.
            ex.printStackTrace()
            return null
        }
    }
}
