/*
 * Reads and writes the general application settings entity through a dao. restoreDefault builds a
 * full default configuration covering the scanner button, sound, polling, logging, orientation,
 * notification and cleanup options, then writes it with the same dao.save call that save uses.
 * Some fields are set through positional constructors, so their meaning depends on parameter order
 * in those types.
 */
package com.galnodex.datamobilex.repositories.settings

import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.data.sp.SettingsDao
import com.galnodex.datamobilex.domain.entities.settings.GeneralSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.domain.entities.settings.PushNotificationsSettings
import com.galnodex.datamobilex.domain.entities.settings.StatusSystemPanels
import com.galnodex.datamobilex.domain.repositories.SettingsRepositoryByEntity

class GeneralSettingsRepository(private val dao: SettingsDao<GeneralSettingsEntity>) :
    SettingsRepositoryByEntity<GeneralSettingsEntity> {
    override fun save(entity: GeneralSettingsEntity) {
        dao.save(entity)
    }

    override fun get(): GeneralSettingsEntity {
        return dao.read()
    }

    override fun restoreDefault() {
        dao.save(
            GeneralSettingsEntity().apply {
                // The software scanner button defaults to camera mode, with the button position
                // set to 0 on both axes in both orientations.
                softScannerButtonMode = SoftScannerButtonMode.CAMERA
                isOpenCameraAgain = false
                softScannerButtonPosXPortrait = 0
                softScannerButtonPosYPortrait = 0
                softScannerButtonPosXLandscape = 0
                softScannerButtonPosYLandscape = 0
                terminalName = ""
                // The currency label is a fixed literal, not taken from the device locale.
                currency = "руб"
                isSoundUse = true
                useVibration = true
                // Documents are polled every 20 seconds by default.
                pollingIntervalDocsSec = 20
                isShowIndicatorServerState = true
                isShowOnlyNumbersKeyboardOnBarcodeSearch = false
                loadDocsMode = LoadDocsMode.AUTO
                typeLoadPhoto = TypeLoadPhoto.NOT_LOAD
                autoloadBooksType = AutoloadBooksType.NOT_USE
                appOrientation = AppOrientation.PORTRAIT
                isShowArtInfoOnFormInputSN = false
                usePartialUPL = false
                useSecondarySN = false
                usePriceCheckerMode = false
                useBatchLoadingMode = false
                isLoggerEnabled = false
                // When logging is enabled, log data is kept for 2 days; logging itself starts out
                // disabled.
                loggerKeepDataInDays = 2
                // The unloaded-document deletion period is reset to 0 hours.
                hoursToDeleteUnloadedDocs = 0
                powerSavingMode = PowerSavingMode.NO_SLEEP_ON_LOAD
                isUseExchangeEmulation = false
                isNeedExportScannerData = false
                artNameOverflowMode = TextOverflowMode.END
                isLoadRowsWithDoc = false
                // Both panel flags are passed by position as true, so the meaning of each argument
                // depends on the order of the StatusSystemPanels constructor parameters.
                statusSystemPanels = StatusSystemPanels(true, true)
                errorDisplayDuration = NotificationDuration.SHORT
                appSettingsExchangeType = AppSettingsExchangeType.BY_SETTINGS
                // The arguments are passed by position as false, 40, false, 40, which pairs each
                // of the two flags with a value of 40. The pairing depends on the order of the
                // PushNotificationsSettings constructor parameters.
                pushNotificationsSettings = PushNotificationsSettings(false, 40, false, 40)
                isNeedAutoDeleteArtImages = false
                // Automatic deletion of article images is turned off, with a period of 0 days.
                daysBeforeAutoDeleteArtImages = 0
                isSearchArtByBarcode = false
            }
        )
    }
}
