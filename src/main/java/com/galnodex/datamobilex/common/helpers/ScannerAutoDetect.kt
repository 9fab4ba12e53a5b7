/*
 * Picks a barcode scanner vendor from the device's traits and stores it in the settings, but only
 * when the configured scanner is still UNIVERSAL. It then initializes the scanner's own settings.
 * initAutoDetectScanner runs two steps in a fixed order. First it sets the type: it may save a new
 * vendor, switch the soft scan button mode to NONE, release the provider and ask the activity to
 * set the scanner up again. Then it sets the settings, which checks the provider after that
 * possible restart. The only shared state is the isInit flag.
 */
package com.galnodex.datamobilex.common.helpers

import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.common.terminals.ScannerProvider.ScannerVendor
import com.galnodex.datamobilex.core.licensing.DeviceProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.interactors.sharedSettings.SoftScanButtonCorrector
import com.galnodex.datamobilex.ui.base.DMBaseFragmentActivity

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Автоматическое определение и настройка сканера штрихкода.
 *
 * Определяет тип сканера по характеристикам устройства (производитель, модель)
 * и автоматически устанавливает соответствующие настройки.
 *
 * Зависимости: [DeviceProvider] (определение устройства),
 * [SoftScanButtonCorrector] (корректировка программной кнопки сканирования).
 * Состояние [isInit] общее для всей сессии приложения.
 */
object ScannerAutoDetect : KoinComponent {
    /**
     * Индикатор завершения инициализации сканера.
     *
     * Устанавливается в `true` в [initAutoDetectScanner], если провайдер сканера
     * инициализирован.
     */
    @Volatile
    var isInit: Boolean = false

    /**
     * Both dependencies are resolved lazily through Koin on first use, so the first detection call
     * is the first point where a missing binding can fail.
     */
    private val deviceProvider: DeviceProvider by inject()
    private val softScanButtonCorrector: SoftScanButtonCorrector by inject()

    /**
     * Точка входа автоопределения сканера.
     */
    fun initAutoDetectScanner(
        settingsManager: SettingsManager,
        scannerProvider: ScannerProvider,
        activity: DMBaseFragmentActivity
    ) {
        // The type step must run first: it may release the provider and start it again, and the
        // settings step below checks scannerProvider.isInited afterwards.
        setScannerType(settingsManager, scannerProvider, activity)
        setScannerSettings(scannerProvider)
    }

    /**
     * Инициализирует настройки сканера, если провайдер сканера инициализирован.
     * Ошибки инициализации только выводятся в лог.
     */
    private fun setScannerSettings(scannerProvider: ScannerProvider) {
        // If the provider is not initialized, nothing happens here and isInit keeps its previous
        // value.
        if (scannerProvider.isInited) {
            // A failure in initSettings is caught and only its stack trace is printed, so it never
            // reaches the caller.
            runCatching {
                scannerProvider.get().initSettings()
            }.onFailure {
                it.printStackTrace()
            }
            // This runs whether or not initSettings threw, so isInit only means the provider
            // reported itself initialized.
            isInit = true
        }
    }

    /**
     * Если в настройках выбран сканер 'UNIVERSAL', определяет тип сканера по
     * характеристикам устройства [DeviceProvider] и вызывает [changeAndSaveScanner].
     */
    private fun setScannerType(
        settingsManager: SettingsManager,
        scannerProvider: ScannerProvider,
        activity: DMBaseFragmentActivity
    ) {
        // Применяем корректировки программной кнопки сканирования
        softScanButtonCorrector.run()
        // Если сканер уже задан (не UNIVERSAL) – ничего не делаем
        if (settingsManager.device().barcodeScanner != ScannerVendor.UNIVERSAL) return
        // Определяем фактическую модель устройства
        getDetectedScannerVendor()?.let { scannerType ->
            changeAndSaveScanner(settingsManager, scannerProvider, activity, scannerType)
        }
    }

    /**
     * The first matching branch wins, so the order decides ties. A device whose name matches
     * "Atol" goes to selectAtolScanner, and if that returns null the result is null; no later
     * branch such as isAtolI2 or Chainway is tried. A null result makes setScannerType leave the
     * settings unchanged.
     */
    fun getDetectedScannerVendor(): ScannerVendor? {
        return when {
            deviceProvider.isDeviceNameEquals("Zebra") -> ScannerVendor.ZEBRA
            deviceProvider.isDeviceNameEquals("Honeywell") -> ScannerVendor.HONEYWELL
            deviceProvider.isSunmi() -> ScannerVendor.SUNMI
            deviceProvider.isDeviceNameEquals("Kaicom") -> ScannerVendor.KAICOM
            deviceProvider.isUnitech() -> ScannerVendor.UNITECH
            deviceProvider.isDeviceNameEquals("Atol") -> selectAtolScanner()
            deviceProvider.isAtolI2() -> ScannerVendor.ATOL_SMART_LITE_SLIM_PRIME
            deviceProvider.isChainway() -> ScannerVendor.CHAINWAY
            deviceProvider.isDeviceNameEquals("Newland") -> selectNewlandScanner()
            deviceProvider.isDeviceNameEquals("SEUIC") -> ScannerVendor.MERTECH_SEUIC
            deviceProvider.isMertechS5() -> ScannerVendor.MERTECH_S5
            deviceProvider.isMertechMovfast() -> ScannerVendor.MERTECH_MOVFAST
            deviceProvider.isMobileBase() -> ScannerVendor.MOBILEBASE
            // Point Mobile needs both the vendor and one of the nine listed models. With another
            // model from that vendor, this branch is skipped and the later checks are tried.
            deviceProvider.isVendorEquals("POINTMOBILE") &&
                    (deviceProvider.isModelEquals("PM30") ||
                            deviceProvider.isModelEquals("PM67") ||
                            deviceProvider.isModelEquals("PM75") ||
                            deviceProvider.isModelEquals("PM84") ||
                            deviceProvider.isModelEquals("PM85") ||
                            deviceProvider.isModelEquals("PM86") ||
                            deviceProvider.isModelEquals("PM90") ||
                            deviceProvider.isModelEquals("PM451") ||
                            deviceProvider.isModelEquals("PM560")
                            ) -> ScannerVendor.POINT_MOBILE
            deviceProvider.isCipherLab() -> ScannerVendor.CIPHER
            deviceProvider.isMindeo() -> ScannerVendor.MINDEO
            deviceProvider.isGSense() -> ScannerVendor.G_SENSE
            deviceProvider.isM3Mobile() -> ScannerVendor.M3
            deviceProvider.isProton() -> ScannerVendor.PROTON
            deviceProvider.isCsi() -> ScannerVendor.CSI_MOBY_ONE
            deviceProvider.isUrovoBroadcast() -> ScannerVendor.UROVO_BROADCAST
            deviceProvider.isSpace() -> ScannerVendor.SPACE
            deviceProvider.isMeferi() -> ScannerVendor.MEFERI
            deviceProvider.isBita() -> ScannerVendor.BITA
            deviceProvider.isAmber() -> ScannerVendor.AMBER
            deviceProvider.isBluebird() -> ScannerVendor.BLUEBIRD
            else -> null
        }
    }

    /**
     * Выбирает подходящий вариант сканера Atol по имени устройства.
     */
    private fun selectAtolScanner(): ScannerVendor? {
        // Lite, Slim, Smart_Prime, T71I and I2 are tested before "Pro", so a device that matches
        // one of them and also "Pro" gets ATOL_SMART_LITE_SLIM_PRIME.
        return when {
            // These name checks pass false as a second argument, unlike the vendor-level calls in
            // getDetectedScannerVendor.
            deviceProvider.isDeviceNameEquals("Lite", false) ||
                    deviceProvider.isDeviceNameEquals("Slim", false) ||
                    deviceProvider.isDeviceNameEquals("Smart_Prime", false) ||
                    deviceProvider.isAtolT71I() ||
                    deviceProvider.isAtolI2() -> ScannerVendor.ATOL_SMART_LITE_SLIM_PRIME
            // If the name matches none of these cases, the result is null and the whole detection
            // ends with no vendor.
            deviceProvider.isDeviceNameEquals("Pro", false) -> ScannerVendor.ATOL_SMART_PRO
            else -> null
        }
    }

    /**
     * Выбирает подходящий вариант сканера Newland по имени устройства.
     */
    private fun selectNewlandScanner(): ScannerVendor? {
        // Any other Newland name returns null, so the UNIVERSAL setting stays in place.
        return when {
            deviceProvider.isDeviceNameEquals("MT65") ||
                    deviceProvider.isDeviceNameEquals("90") ||
                    deviceProvider.isDeviceNameEquals("N7") -> ScannerVendor.NEWLAND_MT65_M90_N7
            deviceProvider.isDeviceNameEquals("Symphone") -> ScannerVendor.NEWLAND_SYMPHONE_N2S_2D
            else -> null
        }
    }

    /**
     * Сохраняет выбранный сканер и перезапускает его интеграцию.
     */
    private fun changeAndSaveScanner(
        settingsManager: SettingsManager,
        scannerProvider: ScannerProvider,
        activity: DMBaseFragmentActivity,
        scannerVendor: ScannerVendor
    ) {
        // Both settings objects are read before any change is made. They are edited and then
        // passed back to the matching save method.
        val deviceSettings = settingsManager.device()
        val generalSettings = settingsManager.general()
        deviceSettings.barcodeScanner = scannerVendor
        // Only ATOL_SMART_PRO also turns on duplicate-barcode ignoring, with an interval of 300.
        // For every other vendor these two fields keep their stored values.
        if (scannerVendor == ScannerVendor.ATOL_SMART_PRO) {
            deviceSettings.ignoreDoubleOfBarcode = true
            deviceSettings.ignoreDoubleOfBarcodeInterval = 300
        }
        // The device settings are saved before the provider is released, so initScannerBySettings
        // reads the new vendor.
        settingsManager.saveDevice(deviceSettings)
        // The general settings are written only when the mode actually changes, which avoids a
        // redundant save.
        if (generalSettings.softScannerButtonMode != SoftScannerButtonMode.NONE) {
            generalSettings.softScannerButtonMode = SoftScannerButtonMode.NONE
            settingsManager.saveGeneral(generalSettings)
        }
        // The provider is released before the activity sets up the scanner again, so the old
        // vendor's scanner is shut down before the new one starts.
        scannerProvider.release()
        activity.initScannerBySettings()
    }
}
