/*
 * Maps the general application settings between SharedPreferences and a GeneralSettingsEntity, one
 * key per property. read builds a fresh entity, taking each value from its key or from a
 * hard-coded default when the key is absent, and turns stored integer ids back into enum values.
 * save writes every property back through a single editor. The two methods must use the same key
 * strings, which do not always follow the property names: for example, isSoundUse is stored under
 * is_use_sound. read also has a side effect, because it migrates one legacy key to load_docs_mode
 * the first time it finds it.
 */
package com.galnodex.datamobilex.data.sp.mappers

import android.content.SharedPreferences
import androidx.core.content.edit
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.domain.entities.settings.PushNotificationsSettings
import com.galnodex.datamobilex.domain.entities.settings.StatusSystemPanels

/**
 * resourcesProvider is used only to look up the default currency string when no currency has been
 * stored.
 */
class GeneralSettingsSpMapper(
    private val resourcesProvider: ResourcesProvider
) : SharedPreferencesMapper<GeneralSettingsEntity> {

    /**
     * Every getter supplies its own default, so an empty preferences file still yields a complete
     * entity; with no keys stored, for example, pollingIntervalDocsSec is 20 and the sound and
     * vibration flags are true.
     */
    override fun read(sp: SharedPreferences): GeneralSettingsEntity {
        return GeneralSettingsEntity().apply {
            // fromId gives a nullable result here, so an unknown stored id, and not only a missing
            // key, falls back to CAMERA.
            softScannerButtonMode = SoftScannerButtonMode.fromId(
                sp.getInt(
                    "soft_scanner_button_mode",
                    SoftScannerButtonMode.CAMERA.id
                )
            ) ?: SoftScannerButtonMode.CAMERA

            isOpenCameraAgain = sp.getBoolean(
                "is_open_camera_again",
                false
            )

            // -1 is what a read yields when no position has been stored; portrait and landscape
            // coordinates are kept under separate keys, so each orientation has its own saved
            // values.
            softScannerButtonPosXPortrait =
                sp.getInt("soft_scan_button_pos_x_portrait", -1)
            softScannerButtonPosYPortrait =
                sp.getInt("soft_scan_button_pos_y_portrait", -1)

            softScannerButtonPosXLandscape =
                sp.getInt("soft_scan_button_pos_x_landscape", -1)
            softScannerButtonPosYLandscape =
                sp.getInt("soft_scan_button_pos_y_landscape", -1)

            // A missing key gives null, which becomes an empty string, so terminalName is never
            // null after read.
            terminalName = sp.getString("terminal_name", null) ?: ""
            isTerminalNameObtainFromServer =
                sp.getBoolean("is_terminal_name_obtain_from_server", false)

            // The default comes from the R.string.rub resource through resourcesProvider and is
            // used only when the currency key is absent.
            currency = sp.getString("currency", resourcesProvider.getString(R.string.rub))

            isSoundUse = sp.getBoolean(
                "is_use_sound",
                true
            )

            useVibration = sp.getBoolean(
                "is_use_vibration",
                true
            )

            pollingIntervalDocsSec = sp.getInt("polling_interval_docs_sec", 20)

            isShowIndicatorServerState =
                sp.getBoolean("is_show_indicator_server_state", true)

            isShowOnlyNumbersKeyboardOnBarcodeSearch = sp.getBoolean(
                "is_need_show_only_numbers_keyboard_on_barcode_search",
                false
            )

            // Migrates the older boolean key: true becomes ON_OPEN, false becomes AUTO. The old
            // key is removed during this read, so after that only load_docs_mode decides. The
            // converted mode is stored there in the same edit that removes the old key.
            loadDocsMode = if (sp.contains("is_not_load_docs_from_remote_on_open")) {
                // Legacy поддержка с очисткой
                val oldValue = sp.getBoolean("is_not_load_docs_from_remote_on_open", false)
                val convertedMode = if (oldValue) LoadDocsMode.ON_OPEN else LoadDocsMode.AUTO
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the next read in this process already takes the else branch and
                // reads load_docs_mode.
                sp.edit().remove("is_not_load_docs_from_remote_on_open")
                    .putInt("load_docs_mode", convertedMode.id).apply()
                convertedMode
            } else {
                // When neither key exists, the AUTO id is what gets looked up, so a fresh install
                // gets AUTO.
                LoadDocsMode.getById(sp.getInt("load_docs_mode", LoadDocsMode.AUTO.id))
            }

            isLoadRowsWithDoc = sp.getBoolean(
                "is_need_load_rows_with_doc",
                false
            )

            // The stored int, which save writes as typeLoadPhoto.id, is used here as a position in
            // entries, so a stored value outside the range of entries throws
            // IndexOutOfBoundsException out of read.
            typeLoadPhoto = TypeLoadPhoto
                .entries[sp.getInt("type_load_photo", TypeLoadPhoto.NOT_LOAD.id)]

            // Same positional lookup as typeLoadPhoto: with nothing stored, NOT_USE.id is the
            // index taken from entries.
            autoloadBooksType = AutoloadBooksType
                .entries[sp.getInt("autoload_books_type", AutoloadBooksType.NOT_USE.id)]

            // A nullable lookup with an explicit PORTRAIT fallback, like the scanner button mode
            // and appSettingsExchangeType; loadDocsMode, errorDisplayDuration, powerSavingMode and
            // artNameOverflowMode instead assign their lookups directly.
            appOrientation =
                AppOrientation.getById(
                    sp.getInt("app_orientation_type", AppOrientation.PORTRAIT.id)
                ) ?: AppOrientation.PORTRAIT

            usePartialUPL = sp.getBoolean(
                "is_use_partial_upl",
                false
            )

            useSecondarySN = sp.getBoolean(
                "is_use_secondary_sn",
                false
            )

            usePriceCheckerMode = sp.getBoolean(
                "is_use_price_checker_mode",
                false
            )

            useBatchLoadingMode = sp.getBoolean(
                "is_use_batch_loading",
                false
            )

            errorDisplayDuration =
                NotificationDuration.fromId(
                    sp.getInt("error_display_duration", NotificationDuration.SHORT.id)
                )

            // Network logging and the general logger are separate switches, both off by default,
            // and logger data is kept 2 days unless another value is stored.
            isWriteNetworkLog = sp.getBoolean(
                "is_write_network_log",
                false
            )

            isLoggerEnabled = sp.getBoolean(
                "is_logger_enabled",
                false
            )

            loggerKeepDataInDays =
                sp.getInt("logger_keep_data_in_days", 2)

            hoursToDeleteUnloadedDocs =
                sp.getInt("auto_delete_unload_docs_hour", 0)

            powerSavingMode = PowerSavingMode
                .fromId(sp.getInt("power_saving_mode", PowerSavingMode.NO_SLEEP_ON_LOAD.id))

            verifyKmByMask = sp.getBoolean(
                "is_need_verify_km_by_mask",
                true
            )

            isNeedVerifyKmBarcodeFormat = sp.getBoolean(
                "is_need_verify_km_barcode_format",
                true
            )

            isUseExchangeEmulation = sp.getBoolean(
                "is_use_exchange_emulation",
                false
            )

            isNeedExportScannerData = sp.getBoolean(
                "is_need_export_scanner_data",
                false
            )

            artNameOverflowMode = TextOverflowMode
                .getById(sp.getInt("art_name_overflow_mode", TextOverflowMode.END.id))

            // The two system-panel flags live under separate flat keys and are combined into one
            // StatusSystemPanels here; save splits them out again.
            statusSystemPanels = StatusSystemPanels(
                isShowNavigationBar = sp.getBoolean(
                    "is_show_navigation_bar",
                    true
                ),
                isShowStatusBar = sp.getBoolean(
                    "is_show_status_bar",
                    true
                )
            )

            appSettingsExchangeType =
                AppSettingsExchangeType.getById(
                    sp.getInt("settings_exchange_type", AppSettingsExchangeType.BY_SETTINGS.id)
                ) ?: AppSettingsExchangeType.BY_SETTINGS

            // The four push values are also flat keys grouped into one object; with nothing
            // stored, both checks are off and both intervals are 40 seconds.
            pushNotificationsSettings = PushNotificationsSettings(
                isNewDocsEnabled = sp.getBoolean(
                    "is_check_push_new_docs",
                    false
                ),
                newDocsIntervalSeconds = sp.getInt(
                    "check_new_docs_interval_seconds",
                    40
                ),
                isNewBooksEnabled = sp.getBoolean(
                    "is_check_push_new_books",
                    false
                ),
                newBooksIntervalSeconds = sp.getInt(
                    "check_new_books_interval_seconds",
                    40
                )
            )

            // Images are not auto-deleted by default, and the day count is 0 when unset.
            isNeedAutoDeleteArtImages = sp.getBoolean(
                "is_need_auto_delete_art_images", false,
            )

            daysBeforeAutoDeleteArtImages =
                sp.getInt("days_before_auto_delete_art_images", 0)

            isSearchArtByBarcode = sp.getBoolean("is_search_art_by_barcode", false)

        }
    }

    /**
     * The androidx edit block collects all puts into one editor and applies them together when the
     * block ends, asynchronously by default, so the whole set reaches the in-memory preferences in
     * one step.
     */
    override fun save(sp: SharedPreferences, entity: GeneralSettingsEntity) {
        sp.edit {
            putInt("soft_scanner_button_mode", entity.softScannerButtonMode.id)
            putBoolean("is_open_camera_again", entity.isOpenCameraAgain)
            putInt("soft_scan_button_pos_x_portrait", entity.softScannerButtonPosXPortrait)
            putInt("soft_scan_button_pos_y_portrait", entity.softScannerButtonPosYPortrait)
            putInt("soft_scan_button_pos_x_landscape", entity.softScannerButtonPosXLandscape)
            putInt("soft_scan_button_pos_y_landscape", entity.softScannerButtonPosYLandscape)
            putString("terminal_name", entity.terminalName)
            putBoolean(
                "is_terminal_name_obtain_from_server",
                entity.isTerminalNameObtainFromServer
            )
            putString("currency", entity.currency)
            putBoolean("is_use_sound", entity.isSoundUse)
            putBoolean("is_use_vibration", entity.useVibration)
            putInt("polling_interval_docs_sec", entity.pollingIntervalDocsSec)
            putBoolean("is_show_indicator_server_state", entity.isShowIndicatorServerState)
            putBoolean(
                "is_need_show_only_numbers_keyboard_on_barcode_search",
                entity.isShowOnlyNumbersKeyboardOnBarcodeSearch
            )
            // Only the new key is written; the legacy is_not_load_docs_from_remote_on_open key is
            // never written here, so once read has removed it, it stays gone.
            putInt("load_docs_mode", entity.loadDocsMode.id)
            putBoolean("is_need_load_rows_with_doc", entity.isLoadRowsWithDoc)
            // Written as an id but read back as a position in entries, so the id and the entry
            // position must agree for a round trip to return the same value; autoload_books_type
            // works the same way.
            putInt("type_load_photo", entity.typeLoadPhoto.id)
            putInt("autoload_books_type", entity.autoloadBooksType.id)
            putInt("app_orientation_type", entity.appOrientation.id)
            putBoolean("is_use_partial_upl", entity.usePartialUPL)
            putBoolean("is_use_secondary_sn", entity.useSecondarySN)
            putBoolean("is_use_price_checker_mode", entity.usePriceCheckerMode)
            putBoolean("is_use_batch_loading", entity.useBatchLoadingMode)
            putInt("error_display_duration", entity.errorDisplayDuration.id)
            putBoolean("is_write_network_log", entity.isWriteNetworkLog)
            putBoolean("is_logger_enabled", entity.isLoggerEnabled)
            putInt("logger_keep_data_in_days", entity.loggerKeepDataInDays)
            putInt("auto_delete_unload_docs_hour", entity.hoursToDeleteUnloadedDocs)
            putInt("power_saving_mode", entity.powerSavingMode.id)
            putBoolean("is_need_verify_km_by_mask", entity.verifyKmByMask)
            putBoolean(
                "is_need_verify_km_barcode_format",
                entity.isNeedVerifyKmBarcodeFormat
            )
            putBoolean("is_use_exchange_emulation", entity.isUseExchangeEmulation)
            putBoolean("is_need_export_scanner_data", entity.isNeedExportScannerData)
            putInt("art_name_overflow_mode", entity.artNameOverflowMode.id)
            // The nested StatusSystemPanels and PushNotificationsSettings values are flattened
            // into the same keys that read groups them from.
            putBoolean(
                "is_show_navigation_bar",
                entity.statusSystemPanels
                    .isShowNavigationBar
            )
            putBoolean(
                "is_show_status_bar",
                entity.statusSystemPanels
                    .isShowStatusBar
            )
            putInt("settings_exchange_type", entity.appSettingsExchangeType.id)
            putBoolean(
                "is_need_auto_delete_art_images",
                entity.isNeedAutoDeleteArtImages,
            )
            putInt(
                "days_before_auto_delete_art_images",
                entity.daysBeforeAutoDeleteArtImages
            )
            putBoolean(
                "is_check_push_new_docs",
                entity.pushNotificationsSettings.isNewDocsEnabled
            )
            putInt(
                "check_new_docs_interval_seconds",
                entity.pushNotificationsSettings.newDocsIntervalSeconds
            )
            putBoolean(
                "is_check_push_new_books",
                entity.pushNotificationsSettings.isNewBooksEnabled
            )
            putInt(
                "check_new_books_interval_seconds",
                entity.pushNotificationsSettings.newBooksIntervalSeconds
            )
            putBoolean("is_search_art_by_barcode", entity.isSearchArtByBarcode)
        }
    }
}
