/*
 * Holds general app settings as mutable fields whose initializers form the default configuration,
 * so a freshly constructed instance equals the defaults. Fields are independent, and nothing here
 * validates values or keeps them consistent with each other.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto

class GeneralSettingsEntity {
    var isSoundUse: Boolean = true
    var powerSavingMode: PowerSavingMode = PowerSavingMode.NO_SLEEP_ON_LOAD
    var useVibration = true

    /**
     * The polling interval defaults to 20 seconds.
     */
    var pollingIntervalDocsSec = 20
    var isShowIndicatorServerState = true
    var loadDocsMode: LoadDocsMode = LoadDocsMode.AUTO
    var typeLoadPhoto: TypeLoadPhoto = TypeLoadPhoto.NOT_LOAD
    var hoursToDeleteUnloadedDocs = 0
    var useBatchLoadingMode = false
    var autoloadBooksType: AutoloadBooksType = AutoloadBooksType.NOT_USE
    var appOrientation: AppOrientation = AppOrientation.PORTRAIT
    var errorDisplayDuration: NotificationDuration = NotificationDuration.SHORT
    /**
     * Log retention defaults to two days, while logging itself starts disabled through
     * isLoggerEnabled.
     */
    var loggerKeepDataInDays = 2
    var isLoggerEnabled: Boolean = false
    var usePartialUPL: Boolean = false // Режим частичной УПЛ
    var usePriceCheckerMode: Boolean = false // Режим «Проверка цен»
    var verifyKmByMask: Boolean = true
    var isNeedVerifyKmBarcodeFormat: Boolean = true
    var artNameOverflowMode: TextOverflowMode = TextOverflowMode.END
    var isShowArtInfoOnFormInputSN: Boolean = false
    /**
     * Both positional flags of the panel state start as true.
     */
    var statusSystemPanels: StatusSystemPanels = StatusSystemPanels(true, true)
    /**
     * Built from two positional false and 40 pairs; the arguments are not named, so take care if
     * the constructor order changes.
     */
    var pushNotificationsSettings: PushNotificationsSettings = PushNotificationsSettings(false, 40, false, 40)

    var isTerminalNameObtainFromServer: Boolean = false
    var isNeedExportScannerData: Boolean = false // Выгрузка сканер данных
    var isOpenCameraAgain: Boolean = false

    var isNeedAutoDeleteArtImages: Boolean = false
    /**
     * Starts at 0, alongside the disabled auto-delete flag above.
     */
    var daysBeforeAutoDeleteArtImages: Int = 0

    var isSearchArtByBarcode: Boolean = false // Искать артикул по штрихкоду
    var isShowOnlyNumbersKeyboardOnBarcodeSearch: Boolean = false // Цифровая клавиатура при поиске по ШК

    var softScannerButtonMode: SoftScannerButtonMode = SoftScannerButtonMode.CAMERA

    var isUseExchangeEmulation: Boolean = false
    var isWriteNetworkLog: Boolean = false

    var useSecondarySN: Boolean = false
    var terminalName: String = ""
    /**
     * Nullable, unlike terminalName, so code that reads it must handle null even though the
     * default is non-empty.
     */
    var currency: String? = "руб"
    var isLoadRowsWithDoc: Boolean = false

    var appSettingsExchangeType: AppSettingsExchangeType = AppSettingsExchangeType.BY_SETTINGS

    /**
     * Button coordinates are stored per orientation, and all four start at the unset sentinel.
     */
    var softScannerButtonPosXPortrait: Int = UNDEFINED_SOFT_SCANNER_BUTTON_POSITION
    var softScannerButtonPosYPortrait: Int = UNDEFINED_SOFT_SCANNER_BUTTON_POSITION

    var softScannerButtonPosXLandscape: Int = UNDEFINED_SOFT_SCANNER_BUTTON_POSITION
    var softScannerButtonPosYLandscape: Int = UNDEFINED_SOFT_SCANNER_BUTTON_POSITION

    companion object {
        /**
         * Sentinel -1 meaning no button position has been stored for that axis and orientation.
         */
        const val UNDEFINED_SOFT_SCANNER_BUTTON_POSITION = -1
    }
}
