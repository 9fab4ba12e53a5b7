/*
 * Moves the app's settings between its stores and three outside forms: a JSON string, a cloud
 * settings payload and accounting-exchange QR codes. Export reads every store through
 * SettingsManager, HotkeyManager, FastAccessRepository and the dashboard use cases into one
 * SharedSettingsEntity, which a mapper turns into JSON or a cloud entity. JSON import parses into
 * that same entity and applies it section by section. Cloud import reads keys one at a time, and
 * QR import reads only the accounting section. Each import loads a store, overwrites the values
 * the source supplies and saves it back.
 */
package com.galnodex.datamobilex.data.sharedSettings

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.ClickType
import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DashboardBlockCategory
import com.galnodex.datamobilex.common.enums.DashboardWidgetType
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.Language
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.QuickActionType
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.userexperience.OperationStatisticsExchangeType
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.common.obj.dashboard.DashboardBlock
import com.galnodex.datamobilex.common.obj.dashboard.params.DashboardWidgetParams
import com.galnodex.datamobilex.common.obj.dashboard.params.WidgetUsualElement
import com.galnodex.datamobilex.common.terminals.vendors.RfidVendors
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.functional.toRight
import com.galnodex.datamobilex.core.interactor.UseCase
import com.galnodex.datamobilex.core.licensing.LicenseProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.core.manager.hotkey.HotkeyManager
import com.galnodex.datamobilex.core.manager.statistics.OperationStatisticsManager
import com.galnodex.datamobilex.core.remote.data.response.cloud.CloudSettingsDataEntity
import com.galnodex.datamobilex.data.db.FastAccessRepository
import com.galnodex.datamobilex.data.sharedSettings.consts.CloudSettingsNameConst
import com.galnodex.datamobilex.data.sharedSettings.mappers.jsonToSharedSettings.JsonToAccountingExchangeSharedSettingsDataMapper
import com.galnodex.datamobilex.domain.entities.settings.CloudSettings
import com.galnodex.datamobilex.domain.entities.settings.DashboardSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocArtQuickActionSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.domain.entities.settings.NotificationDuration
import com.galnodex.datamobilex.domain.entities.settings.PowerSavingMode
import com.galnodex.datamobilex.domain.entities.settings.PushNotificationsSettings
import com.galnodex.datamobilex.domain.entities.settings.SharedSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.ShowKeyboard
import com.galnodex.datamobilex.domain.entities.settings.StatusSystemPanels
import com.galnodex.datamobilex.domain.entities.settings.exchange.accounting.AccountingExchangeSettings
import com.galnodex.datamobilex.domain.interactors.dashboard.AddWidgetToDashboardBlockByTypeUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.DeleteWidgetFromBlockByIdUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.SetDashboardBlockActivityByBlockIdUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateFavoriteOperationsWidgetParamsUseCase
import com.galnodex.datamobilex.domain.interactors.dashboard.UpdateQuickActionsWidgetParamsUseCase
import org.json.JSONObject

/**
 * Shared settings of the app: collects the stored settings into a [SharedSettingsEntity] for the
 * JSON file and the cloud, and writes settings read from JSON, the cloud or a settings QR code back
 * into the stores. Only the values present in the source are written; everything else keeps its
 * stored value.
 */
class SharedSettingsRepositoryImpl(
    private val settingsManager: SettingsManager,
    private val hotkeyManager: HotkeyManager,
    private val licenseProvider: LicenseProvider,
    private val fastAccessRepository: FastAccessRepository,
    private val operationStatisticsManager: OperationStatisticsManager,
    private val setDashboardBlockActivityUseCase: SetDashboardBlockActivityByBlockIdUseCase,
    private val deleteWidgetUseCase: DeleteWidgetFromBlockByIdUseCase,
    private val addWidgetUseCase: AddWidgetToDashboardBlockByTypeUseCase,
    private val getDashboardBlockUseCase: GetDashboardBlockByCategoryWithWidgetsSortedByPositionIndexUseCase,
    private val reloadFavoriteOperationWidgetUseCase: UpdateFavoriteOperationsWidgetParamsUseCase,
    private val reloadQuickActionsWidgetUseCase: UpdateQuickActionsWidgetParamsUseCase,
) : SharedSettingsRepository {

    // region SharedSettingsRepository

    override suspend fun saveFromCloudSettings(cloudSettings: CloudSettings): Either<Failure, UseCase.None> {
        // Runs the fifteen cloud steps one after another. Each step loads its own store, sets only
        // the keys the payload carries and saves before the next step starts. If a step throws,
        // the steps after it are skipped, while stores already saved by earlier steps keep their
        // new values. The dashboard step runs last and is the only one that calls suspend use
        // cases.
        return try {
            saveCloudGeneral(cloudSettings)
            saveCloudDocs(cloudSettings)
            saveCloudDevice(cloudSettings)
            saveCloudBarcodeTemplates(cloudSettings)
            saveCloudGs1(cloudSettings)
            saveCloudPrinting(cloudSettings)
            saveCloudArt(cloudSettings)
            saveCloudPrintLabel(cloudSettings)
            saveCloudDocViews(cloudSettings)
            saveCloudOnlineCatalog(cloudSettings)
            saveCloudPack(cloudSettings)
            saveCloudQuickActions(cloudSettings)
            saveCloudLanguage(cloudSettings)
            saveCloudSounds(cloudSettings)
            saveCloudDashboard(cloudSettings)
            // The success value carries nothing; callers learn only that every step finished.
            UseCase.None.toRight()
        } catch (e: Exception) {
            // Any exception from a step, whether it comes from a store, a getter or a use case, is
            // wrapped in SaveError, so the whole batch reports a single failure type.
            Either.Left(Failure.FeatureFailure.Settings.SaveError(e))
        }
    }

    /**
     * Cloud export is the only path that fills the dashboard section, and it is suspend because
     * building that section calls the dashboard use cases.
     */
    override suspend fun asCloudSettings(): Either<Failure, CloudSettingsDataEntity> {
        return try {
            // The dashboard is set after the common builder runs, onto the same entity that is
            // then mapped.
            val settings = buildSharedSettings().apply {
                dashboard = buildDashboard()
            }
            SharedSettingsToCloudSettingsMapper().map(settings).toRight()
        } catch (e: Exception) {
            // Uses the same failure type as the JSON export.
            Either.Left(Failure.FeatureFailure.ExportSettingsToJsonFailure(e))
        }
    }

    /**
     * JSON export uses the same builder but never calls buildDashboard, so the dashboard field is
     * whatever a fresh SharedSettingsEntity holds. On import, applySharedSettings does not read
     * that section either.
     */
    override suspend fun asJsonString(): Either<Failure, String> {
        return try {
            SharedSettingsToJsonMapper().map(buildSharedSettings()).toRight()
        } catch (e: Exception) {
            Either.Left(Failure.FeatureFailure.ExportSettingsToJsonFailure(e))
        }
    }

    /**
     * Parsing happens before the try. A null result from the mapper becomes
     * JsonToSettingsImportParsingFailure, and no store is touched.
     */
    override fun fromJsonString(jsonString: String): Either<Failure, UseCase.None> {
        val settings = JsonToSharedSettingsMapper().map(jsonString)
            ?: return Either.Left(Failure.JsonToSettingsImportParsingFailure)
        return try {
            // applySharedSettings is not suspend and has no dashboard step, so a dashboard section
            // in the JSON is not applied. Sections written before a failure stay saved.
            applySharedSettings(settings)
            UseCase.None.toRight()
        } catch (e: Exception) {
            // This failure is reached only after parsing succeeded, so it means a write step
            // threw.
            Either.Left(Failure.FeatureFailure.JsonToSettingsImportFailure(e))
        }
    }

    /**
     * Passes the code's own exchange type through unless it is ONLINE; a null from the lambda
     * keeps the stored type. Example: a code with type FTP switches the app to FTP. A code with
     * type ONLINE, or with no type, leaves the stored type, although its other accounting values
     * are still written.
     */
    override fun readOfflineSettingsFromQrCode(barcode: String): Either<Failure, Boolean> {
        return readAccountingSettingsFromQrCode(barcode, OFFLINE_QR_TITLE) { type, _, _ ->
            // An offline code carries no online connection; ONLINE in it is not applied.
            type?.takeIf { it != AccountingExchangeType.ONLINE }
        }
    }

    /**
     * Whatever type the code names, the result is ONLINE. The authentication type comes from the
     * code's online section, or DEFAULT when the code has none, so this code replaces a stored
     * NTLM setting unless it carries its own type.
     */
    override fun readOnlineSettingsFromQrCode(barcode: String): Either<Failure, Boolean> {
        return readAccountingSettingsFromQrCode(barcode, ONLINE_QR_TITLE) { _, accounting, settings ->
            // An NTLM connection has its own code, so this one keeps the given or default scheme.
            settings.online.authenticationType = accounting.online?.authenticationType ?: AuthenticationType.DEFAULT
            AccountingExchangeType.ONLINE
        }
    }

    /**
     * Forces ONLINE with NTLM. applyType runs after applyAccountingExchange, so this overrides any
     * authentication type the code itself carried.
     */
    override fun readNtlmSettingsFromQrCode(barcode: String): Either<Failure, Boolean> {
        return readAccountingSettingsFromQrCode(barcode, ONLINE_NTLM_QR_TITLE) { _, _, settings ->
            settings.online.authenticationType = AuthenticationType.NTLM
            AccountingExchangeType.ONLINE
        }
    }

    // endregion SharedSettingsRepository

    // region QR code

    /**
     * Reads the accounting exchange settings from the QR code text. The text is a JSON object
     * holding either the whole shared settings (the "accounting_exchange" section is used) or the
     * accounting exchange section itself. [applyType] gets the exchange type read from the code,
     * sets what is special for the kind of code and returns the exchange type to set (null keeps
     * the stored one).
     *
     * Right(true) means the data source changed (other type or address), so the data loaded from
     * the previous source has to be cleared.
     */
    private fun readAccountingSettingsFromQrCode(
        barcode: String,
        title: String,
        applyType: (AccountingExchangeType?, SharedSettingsEntity.SharedAccountingExchange, AccountingExchangeSettings) -> AccountingExchangeType?
    ): Either<Failure, Boolean> {
        // The license gate comes first. When barcode settings are not allowed, the text is not
        // parsed at all, and the result is a QrSettings failure around an IllegalStateException.
        if (!licenseProvider.isAllowBarcodeSettings())
            return Either.Left(Failure.FeatureFailure.QrSettings(IllegalStateException("Barcode settings are not allowed by license")))
        return try {
            // The title is checked with contains, so it may sit anywhere in the text. Text without
            // the title is refused, and the catch below turns that into a QrSettings failure.
            if (!barcode.contains(title)) throw IllegalArgumentException("QR code is not $title")
            // The JSON runs from the first '{' to the end of the text. Text with no '{' makes
            // indexOf return -1 and substring throw, which also ends as a QrSettings failure.
            val json = JSONObject(barcode.substring(barcode.indexOf('{')))
            // optJSONObject gives null when the key is missing or is not an object, so a code
            // holding only the accounting section is read whole. Example:
            // {"accounting_exchange":{...}} uses the inner object, while {"type":...} uses itself.
            val section = json.optJSONObject("accounting_exchange") ?: json
            // A null from the mapper means the section gave no accounting settings, and nothing is
            // written.
            val accounting = JsonToAccountingExchangeSharedSettingsDataMapper().map(section)
                ?: throw IllegalArgumentException("No accounting exchange settings in QR code")

            val exchange = settingsManager.exchange()
            // Snapshot for the comparison at the end. settings below is the live object and is
            // changed in place. The four nested settings are copied one by one because a plain
            // copy would keep the same nested objects, and then old and new endpoints and ports
            // would always match.
            val old = exchange.accounting.copy(
                online = exchange.accounting.online.copy(),
                ftp = exchange.accounting.ftp.copy(),
                yaDisk = exchange.accounting.yaDisk.copy(),
                bpo = exchange.accounting.bpo.copy()
            )
            // settings is the very object held by exchange.accounting, so the writes below change
            // the exchange loaded above.
            val settings = exchange.accounting
            // The type is decided by the kind of code, not copied as is.
            val qrType = accounting.type
            // Clearing the type stops applyAccountingExchange from writing it. The raw value is
            // kept in qrType and handed to applyType, which alone decides the final type.
            accounting.type = null
            // Order matters. The code's values go in first, then applyType may override the
            // authentication type and sets the exchange type unless it returns null.
            applyAccountingExchange(accounting, settings)
            applyType(qrType, accounting, settings)?.let { settings.type = it }
            // Saves the whole exchange, so the app-update and system-data settings are written
            // back unchanged along with the new accounting section.
            settingsManager.saveExchange(exchange.copy(accounting = settings))
            // The exchange type is recorded for statistics on every successful scan, even when the
            // type stayed the same.
            saveExchangeTypeStatistics(settings)

            // Right(true) or Right(false) depends only on the fields that
            // isAccountingSourceChanged compares.
            isAccountingSourceChanged(old, settings).toRight()
        } catch (e: Exception) {
            Either.Left(Failure.FeatureFailure.QrSettings(e))
        }
    }

    /**
     * A change of type always counts. With the same type, only the fields that address the source
     * count: the online endpoint, the FTP endpoint or port, the disk login, or the BPO port. LOCAL
     * never counts. Example: FTP on port 21 before and 2121 after gives true, while a new FTP
     * password alone gives false. The when is an expression with no else, so a new
     * AccountingExchangeType value will not compile until it has a branch here.
     */
    private fun isAccountingSourceChanged(old: AccountingExchangeSettings, new: AccountingExchangeSettings): Boolean {
        if (old.type != new.type) return true
        return when (new.type) {
            AccountingExchangeType.ONLINE -> old.online.endpoint != new.online.endpoint
            AccountingExchangeType.FTP -> old.ftp.endpoint != new.ftp.endpoint || old.ftp.port != new.ftp.port
            AccountingExchangeType.YA_DISK -> old.yaDisk.login != new.yaDisk.login
            AccountingExchangeType.BPO -> old.bpo.port != new.bpo.port
            AccountingExchangeType.LOCAL -> false
        }
    }

    /**
     * The statistics type is derived from the accounting type together with the FTPS flag of the
     * FTP settings.
     */
    private fun saveExchangeTypeStatistics(settings: AccountingExchangeSettings) {
        operationStatisticsManager.saveExchangeTypeIfEnabled(
            OperationStatisticsExchangeType.getByAccountingExchangeType(
                accountingExchangeType = settings.type,
                isUseFtps = settings.ftp.isUseFtps
            )
        )
    }

    // endregion QR code

    // region Build shared settings

    private fun buildSharedSettings(): SharedSettingsEntity {
        // Each store is read once into a local, so every field of a section comes from the same
        // read. printDoc, quick actions and sounds are read where they are used further down.
        val general = settingsManager.general()
        val docs = settingsManager.docs()
        val device = settingsManager.device()
        val print = settingsManager.print()
        val printLabel = settingsManager.printLabel()
        val artAttrs = settingsManager.artAttrs()
        val gs1 = settingsManager.gs1()
        val egais = settingsManager.egais()
        val template = settingsManager.template()
        val db = settingsManager.db()
        val buttons = settingsManager.buttons()
        val pack = settingsManager.pack()
        val barcodeTemplates = settingsManager.barcodeTemplates()
        val onlineCatalog = settingsManager.onlineCatalog()
        val language = settingsManager.language()
        val exchange = settingsManager.exchange()

        // Each section gets a fresh object, so the built entity carries every section except the
        // dashboard, which only asCloudSettings adds.
        return SharedSettingsEntity().apply {
            this.common = SharedSettingsEntity.Common().apply {
                appOrientation = general.appOrientation
                currency = general.currency
                errorDisplayDuration = general.errorDisplayDuration
                loadDocsMode = general.loadDocsMode
                statusSystemPanels = SharedSettingsEntity.Common.StatusSystemPanelsEntity().apply {
                    isShowStatusBar = general.statusSystemPanels.isShowStatusBar
                    isShowNavigationBar = general.statusSystemPanels.isShowNavigationBar
                }
                isShowIndicatorServerState = general.isShowIndicatorServerState
                daysBeforeAutoDeleteArtImages = general.daysBeforeAutoDeleteArtImages
                isNeedAutoDeleteArtImages = general.isNeedAutoDeleteArtImages
                // This value lives in the print-doc store, not the general one, but it is exported
                // in the common section. applySharedSettings writes it back through savePrintDoc.
                filterLastNameDocChoiceSelectedArt = settingsManager.printDoc().filterLastNameDocChoiceSelectedArt
                isUseVibration = general.useVibration
                isUseSound = general.isSoundUse
                isSearchArtByBarcode = general.isSearchArtByBarcode
                isShowArtInfoOnFormInputSN = general.isShowArtInfoOnFormInputSN
                isNeedVerifyKmBarcodeFormat = general.isNeedVerifyKmBarcodeFormat
                isNeedExportScannerData = general.isNeedExportScannerData
                isLoadRowsWithDoc = general.isLoadRowsWithDoc
                terminalName = general.terminalName
                isOpenCameraAgain = general.isOpenCameraAgain
                typeLoadPhoto = general.typeLoadPhoto
                isUseBatchLoadingMode = general.useBatchLoadingMode
                isUseSecondarySN = general.useSecondarySN
                isUsePartialUPL = general.usePartialUPL
                hoursToDeleteUnloadedDocs = general.hoursToDeleteUnloadedDocs
                isUsePriceCheckerMode = general.usePriceCheckerMode
                autoloadBooksType = general.autoloadBooksType
                loggerKeepDataInDays = general.loggerKeepDataInDays
                appSettingsExchangeType = general.appSettingsExchangeType
                artNameOverflowMode = general.artNameOverflowMode
                powerSavingMode = general.powerSavingMode
                softScannerButtonMode = general.softScannerButtonMode
                softScannerButtonPosXPortrait = general.softScannerButtonPosXPortrait
                softScannerButtonPosYPortrait = general.softScannerButtonPosYPortrait
                softScannerButtonPosXLandscape = general.softScannerButtonPosXLandscape
                softScannerButtonPosYLandscape = general.softScannerButtonPosYLandscape
                verifyKmByMask = general.verifyKmByMask
                // Rebuilt field by field. On import, each field missing from the source falls back
                // to the stored value instead of clearing it.
                pushNotifications = SharedSettingsEntity.Common.PushNotificationsSettings(
                    isNewDocsEnabled = general.pushNotificationsSettings.isNewDocsEnabled,
                    newDocsIntervalSeconds = general.pushNotificationsSettings.newDocsIntervalSeconds,
                    isNewBooksEnabled = general.pushNotificationsSettings.isNewBooksEnabled,
                    newBooksIntervalSeconds = general.pushNotificationsSettings.newBooksIntervalSeconds,
                )
                pollingIntervalDocsSec = general.pollingIntervalDocsSec
                isShowOnlyNumbersKeyboardOnBarcodeSearch = general.isShowOnlyNumbersKeyboardOnBarcodeSearch
            }
            this.logging = SharedSettingsEntity.Logging().apply {
                isWriteNetworkLog = general.isWriteNetworkLog
                isLoggerEnabled = general.isLoggerEnabled
            }
            this.language = SharedSettingsEntity.Language().apply {
                this.language = language.language
                isLanguageButtonOnAuthForm = language.isShowButtonInSignIn
            }
            this.device = SharedSettingsEntity.Device().apply {
                ignoreDoubleOfBarcode = device.ignoreDoubleOfBarcode
                ignoreDoubleOfBarcodeInterval = device.ignoreDoubleOfBarcodeInterval
                isBarcodeTypeAutoConvertEnabled = device.isBarcodeTypeAutoConvertEnabled
            }
            // Hardware and device sections are both filled from the single device store, and on
            // import they are saved together in one call.
            this.hardware = SharedSettingsEntity.Hardware().apply {
                scannerVendor = device.barcodeScanner
                isUseScannerAsCursor = device.useScannerAsCursor
                scannerCursorSensitivity = device.sensitivity
                // The RFID vendor goes out as its id, or null when none is set. Import looks the
                // id up again among the RfidVendors.Vendor entries.
                rfidVendor = device.rfidScannerVendor?.id
                isUseRFID = device.useRfidScanner
            }
            this.template = SharedSettingsEntity.Template().apply {
                isShowFilterInDoc = template.isShowFilterInDoc
                usePackConditionInDoc = template.usePackConditionInDoc
                autoCommitPallet = template.autoCommitPallet
                autoCommitBox = template.autoCommitBox
                manualEnterQty = template.manualEnterQty
                templateGroupingType = template.templateGroupingType
            }
            this.db = SharedSettingsEntity.Db().apply {
                isUseAutoExportDb = db.autoExportDbUse
                autoExportDbPath = db.autoExportDbPath
            }
            this.fastAccess = SharedSettingsEntity.FastAccess().apply {
                // The full fast-access list and every hotkey are exported. On import, a present
                // list replaces the stored one outright.
                fastAccessList = fastAccessRepository.getAll()
            }
            this.buttons = SharedSettingsEntity.Buttons().apply {
                hotKeys = hotkeyManager.getAll()
                remapping = SharedSettingsEntity.ButtonsRemap().apply {
                    scanKey = buttons.scanKey
                    rfidKey = buttons.rfidKey
                    enterKey = buttons.enterKey
                    escapeKey = buttons.escapeKey
                }
            }
            // Several names differ between the shared entity and the docs store, for example
            // stepsUseWithArt and isUseFormsWithArt, unloadAllArtsWithDoc and
            // unloadAllDetailsWithDoc, and openingFormOnLogin and formOpeningOnRunApp. The import
            // block in applySharedSettings pairs them the same way and must be changed along with
            // this one.
            this.docs = SharedSettingsEntity.Docs().apply {
                commitArtScanAction = docs.commitArtScanAction
                stepsUseWithArt = docs.isUseFormsWithArt
                focusOnLastScanArt = docs.focusOnLastScanArt
                changePackBarcode = docs.changePackBarcode
                isUseChangePackBarcode = docs.isUseChangePackBarcode
                unloadAllArtsWithDoc = docs.unloadAllDetailsWithDoc
                canPackSkip = docs.canPackSkip
                barcodeUnload = docs.barcodeUnload
                skipQuantityForWeightArt = docs.skipQuantityForWeightArt
                docFilterViewModeInMix = docs.docFilterViewModeInMix
                remainderInManualQty = docs.remainderInManualQty
                isNeedUpdateArtRestAfterScan = docs.isNeedUpdateArtRestAfterScan
                countDecimalSymbolsInQty = docs.countDecimalSymbolsInQty
                barcodeCreateDoc = docs.barcodeCreateDoc
                useBarcodeCreateDoc = docs.isUseBarcodeCreateDoc
                isAutoFillingSingleSn = docs.isAutoFillingSingleSn
                useLastSn = docs.isUseLastSn
                exitFromCellOnFinish = docs.exitFromCellOnComplete
                snInDocIsNotEmpty = docs.snInDocIsNotEmpty
                isNotifyWhenDocFullyCompleted = docs.isNotifyWhenDocFullyCompleted
                isSearchRfidPack = docs.isSearchRfidPack
                useBarcodeUnload = docs.isUseBarcodeUnload
                automaticOpenInputFields = docs.automaticOpenInputFields
                isDisableEditDocViewForUsers = docs.isDisableEditDocViewForUsers
                useNotificationOnEgaisPartArt = docs.useNotificationOnEgaisPartArt
                canUploadToFrontol = docs.canUploadToFrontol
                moveDoneCellToEnd = docs.moveDoneCellToEnd
                moveRowDoneToEnd = docs.moveDoneRowToEnd
                frontolPrefixOpn = docs.frontolPrefixOpn
                applyNewPrice = docs.applyNewPrice
                useSequenceScan = docs.useSequenceScan
                landscapeOptimization = docs.landscapeOptimization
                showKeyboard = docs.showKeyboard
                snLength = docs.snLength
                snSkipScreen = docs.snSkipScreen
                weightWithoutBarcodeCoeff = docs.weightWithoutBarcodeCoeff
                refreshDocContentAfterScan = docs.refreshDocContentAfterScan
                limitScanBeforeManualQty = docs.limitScanBeforeManualQty
                openingFormOnLogin = docs.formOpeningOnRunApp
                openTemplateOnLoginId = docs.openTemplateOnLoginId
                useDocDetailsUnloadPagination = docs.useDocDetailsUnloadPagination
                docDetailsUnloadPaginationLimit = docs.docDetailsUnloadPaginationLimit
                canCollectUnregulatedPack = docs.canCollectUnregulatedPack
                printDocAction = docs.printDocAction
                printLabelQty = docs.printLabelQty
                defaultInn = docs.defaultInn
            }
            this.docViews = buildDocViews()
            // Passwords and keys are copied as stored, so they are part of every export. This
            // includes the EGAIS password, the anticaptcha value, printer and exchange passwords
            // and the catalog API key.
            this.egais = SharedSettingsEntity.Egais().apply {
                inn = egais.inn
                useAnticaptcha = egais.useAnticaptcha
                anticaptcha = egais.anticaptcha
                password = egais.password
            }
            // Printing field names also differ from the store, for example btId, printTemplateKiz
            // and rowLength. The printing import block pairs them back one by one.
            this.printing = SharedSettingsEntity.Printing().apply {
                type = print.printingType
                bluetoothDeviceMac = print.btId
                bluetoothDeviceName = print.btName
                remoteIp = print.ipAddress
                remotePort = print.port
                remoteUsername = print.userName
                remotePassword = print.password
                maskDoc = print.printTemplateDoc
                maskInDoc = print.printTemplateInDoc
                maskArt = print.printTemplateArt
                isCheckPrice = print.isCheckPrice
                isOnScanPrint = print.isOnScanPrint
                isKmPrint = print.isKmPrint
                kmPrinter = print.kmPrinter
                maskKM = print.printTemplateKiz
                isComplexPrint = print.isComplexPrint
                maskPack = print.printTemplatePack
                controlSymbolGS1 = print.controlSymbolGS1
                maskDiscount = print.printTemplateDiscount
                isUseLineBreak = print.isUseLineBreak
                maskBarcodeCopy = print.printTemplateBarcodeCopy
                connectTimeoutSec = print.bluetoothConnectTimeoutSec
                encoding = print.encoding
                isTsc = print.isTscPrinter
                isNeedSaveFileToExchangeDir = print.isNeedSaveFileToExchangeDir
                maskRowLength = print.rowLength
            }
            this.printLabel = SharedSettingsEntity.PrintLabel().apply {
                isShowBarcode = printLabel.isShowBarcode
                isShowArtName = printLabel.isShowArtName
                isShowArtAdditionalPrice1 = printLabel.isShowArtAdditionalPrice1
                isShowArtAdditionalPrice2 = printLabel.isShowArtAdditionalPrice2
                isShowArtAdditionalPrice3 = printLabel.isShowArtAdditionalPrice3
                isShowAttribute1 = printLabel.isShowAttribute1
                isShowAttribute2 = printLabel.isShowAttribute2
                isShowAttribute3 = printLabel.isShowAttribute3
                isShowAttribute4 = printLabel.isShowAttribute4
                isShowAttribute5 = printLabel.isShowAttribute5
                isShowAttribute6 = printLabel.isShowAttribute6
                isShowAttribute7 = printLabel.isShowAttribute7
                isShowAttribute8 = printLabel.isShowAttribute8
                isShowAttribute9 = printLabel.isShowAttribute9
                isShowAttribute10 = printLabel.isShowAttribute10
                isShowLimit = printLabel.isShowLimit
                isShowUnit = printLabel.isShowUnit
                isShowPrice = printLabel.isShowPrice
                isShowPriceDiscount = printLabel.isShowPriceDiscount
            }
            this.pack = SharedSettingsEntity.Pack().apply {
                prefix = pack.prefix
                number = pack.number
            }
            this.barcodeTemplates = SharedSettingsEntity.BarcodeTemplates().apply {
                unloadFullBC = barcodeTemplates.unloadFullBC
                snIsPrefix = barcodeTemplates.snIsPrefix
            }
            this.quickActions = SharedSettingsEntity.QuickActions().apply {
                actions = settingsManager.docArtQuickActions()
            }
            this.sound = SharedSettingsEntity.Sound().apply {
                soundList = settingsManager.sounds()
            }
            this.onlineCatalog = SharedSettingsEntity.OnlineCatalog().apply {
                rateGoodsId = onlineCatalog.rateGoodsId
                nationalCatalogApiKey = onlineCatalog.nationalCatalogApiKey
            }
            this.gs1 = SharedSettingsEntity.Gs1().apply {
                useGsParse = gs1.useGsParse
                gs1AiSn = gs1.gs1AiSn
                gs1AiSn2 = gs1.gs1AiSn2
                gs1AiQty = gs1.gs1AiQty
                additionalBarcodeAi = gs1.additionalBarcodeAi
                qtyDefaultLogic = gs1.qtyDefaultLogic
                tag10Length = gs1.tag10Length
                gs1AiIsPrefix = gs1.gs1AiIsPrefix
            }
            this.art = SharedSettingsEntity.Art().apply {
                attribute1 = artAttrs.attr1
                attribute2 = artAttrs.attr2
                attribute3 = artAttrs.attr3
                attribute4 = artAttrs.attr4
                attribute5 = artAttrs.attr5
                attribute6 = artAttrs.attr6
                attribute7 = artAttrs.attr7
                attribute8 = artAttrs.attr8
                attribute9 = artAttrs.attr9
                attribute10 = artAttrs.attr10
                additionalPrice1 = artAttrs.additionalPrice1
                additionalPrice2 = artAttrs.additionalPrice2
                additionalPrice3 = artAttrs.additionalPrice3
                generateParam1 = artAttrs.generateParam1
                generateParam2 = artAttrs.generateParam2
                generateParam3 = artAttrs.generateParam3
                attributeNameSource = artAttrs.attrSource
                showAttribute1 = artAttrs.showAttr1
                showAttribute2 = artAttrs.showAttr2
                showAttribute3 = artAttrs.showAttr3
                showAttribute4 = artAttrs.showAttr4
                showAttribute5 = artAttrs.showAttr5
                showAttribute6 = artAttrs.showAttr6
                showAttribute7 = artAttrs.showAttr7
                showAttribute8 = artAttrs.showAttr8
                showAttribute9 = artAttrs.showAttr9
                showAttribute10 = artAttrs.showAttr10
                showAdditionalPrice1 = artAttrs.showAdditionalPrice1
                showAdditionalPrice2 = artAttrs.showAdditionalPrice2
                showAdditionalPrice3 = artAttrs.showAdditionalPrice3
                showRest = artAttrs.showRest
                showPrice = artAttrs.showPrice
            }
            // All three exchange sections come from the one exchange store read above. Import
            // loads that store once for all three and saves it once.
            this.accountExchange = SharedSettingsEntity.SharedAccountingExchange().apply {
                val accounting = exchange.accounting
                type = accounting.type
                encodingLoad = accounting.encodingLoad
                encodingUnload = accounting.encodingUnload
                isUseEncodingBom = accounting.isUseEncodingBom
                canUnloadOfflineDocManyTimes = accounting.canUnloadOfflineDocManyTimes
                online = SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeOnlineSettings().apply {
                    endpoint = accounting.online.endpoint
                    isIgnoreRemoteSSLCertificates = accounting.online.isIgnoreRemoteSSLCertificates
                    isUseCertificates = accounting.online.isUseCertificates
                    certificateProtocol = accounting.online.certificateProtocol
                    certificatePassword = accounting.online.certificatePassword
                    password = accounting.online.password
                    writeTimeoutInSeconds = accounting.online.writeTimeoutInSeconds
                    readTimeoutInSeconds = accounting.online.readTimeoutInSeconds
                    offlineModeActivationType = accounting.online.offlineModeActivationType
                    domain = accounting.online.domain
                    username = accounting.online.username
                    webProtocolScheme = accounting.online.webProtocolScheme
                    authenticationType = accounting.online.authenticationType
                }
                bpo = SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeBpoSettings().apply {
                    port = accounting.bpo.port
                    connectTimeoutInSeconds = accounting.bpo.connectTimeoutInSeconds
                    responseTimeoutInSeconds = accounting.bpo.responseTimeoutInSeconds
                }
                ftp = SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeFtpSettings().apply {
                    endpoint = accounting.ftp.endpoint
                    login = accounting.ftp.login
                    password = accounting.ftp.password
                    port = accounting.ftp.port
                    isSnInPath = accounting.ftp.isSnInPath
                    isUseFtps = accounting.ftp.isUseFtps
                    useImplicitFtps = accounting.ftp.useImplicitFtps
                }
                yaDisk = SharedSettingsEntity.SharedAccountingExchange.SharedAccountingExchangeYaDiskSettings().apply {
                    login = accounting.yaDisk.login
                    isSnInPath = accounting.yaDisk.isSnInPath
                }
            }
            this.sharedAppUpdateExchange = SharedSettingsEntity.SharedAppUpdateExchange().apply {
                val appUpdate = exchange.appUpdate
                type = appUpdate.type
                ftp = SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeFtpSettings().apply {
                    endpoint = appUpdate.ftp.endpoint
                    login = appUpdate.ftp.login
                    password = appUpdate.ftp.password
                    port = appUpdate.ftp.port
                    isSnInPath = appUpdate.ftp.isSnInPath
                    isUseFtps = appUpdate.ftp.isUseFtps
                    useImplicitFtps = appUpdate.ftp.useImplicitFtps
                }
                yaDisk = SharedSettingsEntity.SharedAppUpdateExchange.SharedAppUpdateExchangeYaDiskSettings().apply {
                    login = appUpdate.yaDisk.login
                    isSnInPath = appUpdate.yaDisk.isSnInPath
                }
            }
            this.sharedSystemDataExchange = SharedSettingsEntity.SharedSystemDataExchange().apply {
                val systemData = exchange.systemData
                type = systemData.type
                encodingUnload = systemData.encodingUnload
                ftp = SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeFtpSettings().apply {
                    endpoint = systemData.ftp.endpoint
                    login = systemData.ftp.login
                    password = systemData.ftp.password
                    port = systemData.ftp.port
                    isSnInPath = systemData.ftp.isSnInPath
                    isUseFtps = systemData.ftp.isUseFtps
                    useImplicitFtps = systemData.ftp.useImplicitFtps
                }
                yaDisk = SharedSettingsEntity.SharedSystemDataExchange.SharedSystemDataExchangeYaDiskSettings().apply {
                    login = systemData.yaDisk.login
                    isSnInPath = systemData.yaDisk.isSnInPath
                }
            }
        }
    }

    /** Общие виды документов (без привязки к шаблону и документу) по каждому фильтру. */
    private fun buildDocViews(): SharedSettingsEntity.DocViews {
        // Only general views are exported, meaning those bound to neither a template nor a
        // document. A null list from the store is treated as empty.
        val views = settingsManager.docViews().orEmpty()
            .filter { it.templateId == null && it.docOutId == null }
        // A filter with no stored general view falls back to DocViewEntity.getDefault, so all five
        // filters always go out. If several general views share a filter, the first one in the
        // list is used.
        fun viewOf(filter: DMDocFilters): SharedSettingsEntity.DocView =
            (views.firstOrNull { it.docFilter == filter } ?: DocViewEntity.getDefault(filter)).toSharedDocView()
        return SharedSettingsEntity.DocViews().apply {
            allData = viewOf(DMDocFilters.ALL_DATA)
            selected = viewOf(DMDocFilters.SELECTED)
            discrepancy = viewOf(DMDocFilters.DISCREPANCY)
            lostSelect = viewOf(DMDocFilters.LOST_SELECT)
            task = viewOf(DMDocFilters.TASK)
        }
    }

    /**
     * Exports the view's id, template, document and filter along with its flags.
     * applySharedDocView reads only the flags, so on import a view is matched by filter alone.
     */
    private fun DocViewEntity.toSharedDocView(): SharedSettingsEntity.DocView {
        val view = this
        return SharedSettingsEntity.DocView().apply {
            idDocViewEntity = view.id
            templateId = view.templateId
            docId = view.docOutId
            filter = view.docFilter
            isCanEdit = view.isCanEdit
            isShowBarcode = view.isShowBarcode
            isShowSN = view.isShowSN
            isShowKiz = view.isShowKiz
            isShowPrice = view.isShowPrice
            isShowCell = view.isShowCell
            isShowPack = view.isShowPack
            isShowSumOfAll = view.isShowSumOfAll
            isShowBox = view.isShowBox
            isShowSelected = view.isShowSelectedByTask
            isShowLimit = view.isShowLimit
            isShowEgaisAlcocode = view.isShowEgaisAlcocode
            isShowEgaisManufacturer = view.isShowEgaisManufacturer
            isShowEgaisImporter = view.isShowEgaisImporter
            isShowEgaisCapacity = view.isShowEgaisCapacity
            isShowEgaisPercentAlco = view.isShowEgaisPercentAlco
            isShowEgaisTypeAlco = view.isShowEgaisTypeAlco
            isShowRowNumber = view.isShowRowNumber
            isShowLogRowsCount = view.isShowLogRowsCount
            isShowLostSelect = view.isShowLostSelect
            isShowTaskSelected = view.isShowTaskSelected
            isShowTaskComment = view.isShowTaskComment
            isShowAttr1DocViewEntity = view.isShowAttr1
            isShowAttr2DocViewEntity = view.isShowAttr2
            isShowAttr3DocViewEntity = view.isShowAttr3
            isShowAttr4DocViewEntity = view.isShowAttr4
            isShowAttr5DocViewEntity = view.isShowAttr5
            isShowAttr6DocViewEntity = view.isShowAttr6
            isShowAttr7DocViewEntity = view.isShowAttr7
            isShowAttr8DocViewEntity = view.isShowAttr8
            isShowAttr9DocViewEntity = view.isShowAttr9
            isShowAttr10DocViewEntity = view.isShowAttr10
            isShowArtAdditionPrice1 = view.isShowArtAdditionalPrice1
            isShowArtAdditionPrice2 = view.isShowArtAdditionalPrice2
            isShowArtAdditionPrice3 = view.isShowArtAdditionalPrice3
        }
    }

    /** Настройки главной страницы: блоки, виджеты документов и видимость элементов виджетов. */
    private suspend fun buildDashboard(): SharedSettingsEntity.Dashboard {
        // A block is null when its use case returns a failure, and its activity and element flags
        // then go out as null.
        val docsBlock = getBlock(DashboardBlockCategory.DOCS)
        val favoriteBlock = getBlock(DashboardBlockCategory.FAVORITE_OPERATIONS)
        val quickActionsBlock = getBlock(DashboardBlockCategory.QUICK_ACTIONS)
        // Element visibility comes from the first widget in the block whose params have the wanted
        // type; other widgets are not read.
        val favoriteParams = favoriteBlock?.widgets?.firstNotNullOfOrNull { it.params as? DashboardWidgetParams.FavoriteOperations }
        val quickActionsParams = quickActionsBlock?.widgets?.firstNotNullOfOrNull { it.params as? DashboardWidgetParams.QuickActions }
        return SharedSettingsEntity.Dashboard().apply {
            isShowDashboard = settingsManager.dashboard().useDashboard
            isShowDashboardDocs = docsBlock?.isActive
            isShowDashboardFavoriteActions = favoriteBlock?.isActive
            isShowDashboardQuickActions = quickActionsBlock?.isActive
            // Docs widgets go out as their shared-setting ids, joined by commas in the block's
            // widget order, and saveCloudDashboard reads the same format back. Example: two
            // widgets whose types map to 4 and 7 give "4,7".
            dashboardDocs = docsBlock?.widgets?.joinToString(",") { it.type.toSharedSettingId().toString() }
            isShowDashboardPrinting = favoriteParams?.printTickets?.isVisible
            isShowDashboardCheckingKm = favoriteParams?.checkKi?.isVisible
            isShowDashboardScan = favoriteParams?.scanner?.isVisible
            isShowDashboardQuickAccess = favoriteParams?.fastAccess?.isVisible
            isShowDashboardSearchRfid = favoriteParams?.rfidSearch?.isVisible
            isShowDashboardUploadingData = quickActionsParams?.loadData?.isVisible
        }
    }

    /**
     * A failure from the use case becomes null, so callers treat a missing block and a failed
     * lookup alike and skip that block.
     */
    private suspend fun getBlock(category: DashboardBlockCategory): DashboardBlock? =
        getDashboardBlockUseCase.run(category).rightOrNull()

    // endregion Build shared settings

    // region Apply shared settings

    /** Записывает в хранилища все заданные (не null) значения из [settings]. */
    private fun applySharedSettings(settings: SharedSettingsEntity) {
        // The general store is loaded once for both the common and logging sections and saved once
        // at the end, even when neither section is present.
        settingsManager.general().let { general ->
            settings.common?.let { common ->
                common.appOrientation?.let { general.appOrientation = it }
                common.currency?.let { general.currency = it }
                common.errorDisplayDuration?.let { general.errorDisplayDuration = it }
                common.loadDocsMode?.let { general.loadDocsMode = it }
                // Each panel flag missing from the import keeps its stored value. Example: stored
                // status bar on and navigation bar off, with an import that sets only
                // isShowNavigationBar true, leaves both on.
                common.statusSystemPanels?.let {
                    general.statusSystemPanels = StatusSystemPanels(
                        isShowNavigationBar = it.isShowNavigationBar ?: general.statusSystemPanels.isShowNavigationBar,
                        isShowStatusBar = it.isShowStatusBar ?: general.statusSystemPanels.isShowStatusBar
                    )
                }
                common.isShowIndicatorServerState?.let { general.isShowIndicatorServerState = it }
                common.daysBeforeAutoDeleteArtImages?.let { general.daysBeforeAutoDeleteArtImages = it }
                common.isNeedAutoDeleteArtImages?.let { general.isNeedAutoDeleteArtImages = it }
                common.isUseVibration?.let { general.useVibration = it }
                common.isUseSound?.let { general.isSoundUse = it }
                common.isSearchArtByBarcode?.let { general.isSearchArtByBarcode = it }
                common.isShowArtInfoOnFormInputSN?.let { general.isShowArtInfoOnFormInputSN = it }
                common.isNeedVerifyKmBarcodeFormat?.let { general.isNeedVerifyKmBarcodeFormat = it }
                common.isNeedExportScannerData?.let { general.isNeedExportScannerData = it }
                common.isLoadRowsWithDoc?.let { general.isLoadRowsWithDoc = it }
                common.terminalName?.let { general.terminalName = it }
                common.isOpenCameraAgain?.let { general.isOpenCameraAgain = it }
                common.typeLoadPhoto?.let { general.typeLoadPhoto = it }
                common.isUseBatchLoadingMode?.let { general.useBatchLoadingMode = it }
                common.isUseSecondarySN?.let { general.useSecondarySN = it }
                common.isUsePartialUPL?.let { general.usePartialUPL = it }
                common.hoursToDeleteUnloadedDocs?.let { general.hoursToDeleteUnloadedDocs = it }
                common.isUsePriceCheckerMode?.let { general.usePriceCheckerMode = it }
                common.autoloadBooksType?.let { general.autoloadBooksType = it }
                common.loggerKeepDataInDays?.let { general.loggerKeepDataInDays = it }
                common.appSettingsExchangeType?.let { general.appSettingsExchangeType = it }
                common.artNameOverflowMode?.let { general.artNameOverflowMode = it }
                common.powerSavingMode?.let { general.powerSavingMode = it }
                common.softScannerButtonMode?.let { general.softScannerButtonMode = it }
                common.softScannerButtonPosXPortrait?.let { general.softScannerButtonPosXPortrait = it }
                common.softScannerButtonPosYPortrait?.let { general.softScannerButtonPosYPortrait = it }
                common.softScannerButtonPosXLandscape?.let { general.softScannerButtonPosXLandscape = it }
                common.softScannerButtonPosYLandscape?.let { general.softScannerButtonPosYLandscape = it }
                common.verifyKmByMask?.let { general.verifyKmByMask = it }
                // The same merge applies to push notifications. An import carrying only
                // newDocsIntervalSeconds keeps both enabled flags and the book interval.
                common.pushNotifications?.let {
                    val current = general.pushNotificationsSettings
                    general.pushNotificationsSettings = PushNotificationsSettings(
                        isNewDocsEnabled = it.isNewDocsEnabled ?: current.isNewDocsEnabled,
                        newDocsIntervalSeconds = it.newDocsIntervalSeconds ?: current.newDocsIntervalSeconds,
                        isNewBooksEnabled = it.isNewBooksEnabled ?: current.isNewBooksEnabled,
                        newBooksIntervalSeconds = it.newBooksIntervalSeconds ?: current.newBooksIntervalSeconds,
                    )
                }
                common.pollingIntervalDocsSec?.let { general.pollingIntervalDocsSec = it }
                common.isShowOnlyNumbersKeyboardOnBarcodeSearch?.let { general.isShowOnlyNumbersKeyboardOnBarcodeSearch = it }
                // Saved at once into its own store, apart from the general store saved below.
                common.filterLastNameDocChoiceSelectedArt?.let { filter ->
                    settingsManager.savePrintDoc(settingsManager.printDoc().apply { filterLastNameDocChoiceSelectedArt = filter })
                }
            }
            settings.logging?.let { logging ->
                logging.isWriteNetworkLog?.let { general.isWriteNetworkLog = it }
                logging.isLoggerEnabled?.let { general.isLoggerEnabled = it }
            }
            // The save runs whether or not any field changed, because the load and save wrap both
            // optional sections.
            settingsManager.saveGeneral(general)
        }

        // From here on, each section follows the same pattern: load the store, overwrite its
        // non-null fields, save. A missing section leaves its store unread and unsaved.
        settings.language?.let { language ->
            settingsManager.saveLanguage(settingsManager.language().apply {
                language.language?.let { this.language = it }
                language.isLanguageButtonOnAuthForm?.let { isShowButtonInSignIn = it }
            })
        }

        // Device and hardware share one store, so it is loaded and saved once when either section
        // is present.
        if (settings.device != null || settings.hardware != null) {
            settingsManager.saveDevice(settingsManager.device().apply {
                settings.device?.let { device ->
                    device.ignoreDoubleOfBarcode?.let { ignoreDoubleOfBarcode = it }
                    device.ignoreDoubleOfBarcodeInterval?.let { ignoreDoubleOfBarcodeInterval = it }
                    device.isBarcodeTypeAutoConvertEnabled?.let { isBarcodeTypeAutoConvertEnabled = it }
                }
                settings.hardware?.let { hardware ->
                    hardware.scannerVendor?.let { barcodeScanner = it }
                    hardware.isUseScannerAsCursor?.let { useScannerAsCursor = it }
                    hardware.scannerCursorSensitivity?.let { sensitivity = it }
                    // An id that matches no RfidVendors.Vendor entry stores null, which clears the
                    // vendor instead of keeping the old one.
                    hardware.rfidVendor?.let { id -> rfidScannerVendor = RfidVendors.Vendor.entries.firstOrNull { it.id == id } }
                    hardware.isUseRFID?.let { useRfidScanner = it }
                }
            })
        }

        settings.template?.let { template ->
            settingsManager.saveTemplate(settingsManager.template().apply {
                template.isShowFilterInDoc?.let { isShowFilterInDoc = it }
                template.usePackConditionInDoc?.let { usePackConditionInDoc = it }
                template.autoCommitPallet?.let { autoCommitPallet = it }
                template.autoCommitBox?.let { autoCommitBox = it }
                template.manualEnterQty?.let { manualEnterQty = it }
                template.templateGroupingType?.let { templateGroupingType = it }
            })
        }

        settings.db?.let { db ->
            settingsManager.saveDb(settingsManager.db().apply {
                db.isUseAutoExportDb?.let { autoExportDbUse = it }
                db.autoExportDbPath?.let { autoExportDbPath = it }
            })
        }

        // Список быстрого доступа заменяется целиком, если он есть в настройках.
        settings.fastAccess?.fastAccessList?.let { list ->
            fastAccessRepository.removeAll()
            // Entries are added in list order after every stored entry was removed, so an empty
            // list in the import leaves no fast-access entries.
            list.forEach { fastAccessRepository.add(it) }
        }

        settings.buttons?.let { buttons ->
            buttons.hotKeys?.let { hotkeys ->
                hotkeyManager.deleteAll()
                // Delete then save replaces all hotkeys, so an empty list leaves none.
                hotkeyManager.save(hotkeys)
            }
            // Key remapping is merged field by field, unlike the hotkey list.
            buttons.remapping?.let { remapping ->
                settingsManager.saveButtons(settingsManager.buttons().apply {
                    remapping.scanKey?.let { scanKey = it }
                    remapping.rfidKey?.let { rfidKey = it }
                    remapping.enterKey?.let { enterKey = it }
                    remapping.escapeKey?.let { escapeKey = it }
                })
            }
        }

        settings.docs?.let { docs ->
            settingsManager.saveDocs(settingsManager.docs().apply {
                docs.commitArtScanAction?.let { commitArtScanAction = it }
                docs.stepsUseWithArt?.let { isUseFormsWithArt = it }
                docs.focusOnLastScanArt?.let { focusOnLastScanArt = it }
                docs.changePackBarcode?.let { changePackBarcode = it }
                docs.isUseChangePackBarcode?.let { isUseChangePackBarcode = it }
                docs.unloadAllArtsWithDoc?.let { unloadAllDetailsWithDoc = it }
                docs.canPackSkip?.let { canPackSkip = it }
                docs.barcodeUnload?.let { barcodeUnload = it }
                docs.skipQuantityForWeightArt?.let { skipQuantityForWeightArt = it }
                docs.docFilterViewModeInMix?.let { docFilterViewModeInMix = it }
                docs.remainderInManualQty?.let { remainderInManualQty = it }
                docs.isNeedUpdateArtRestAfterScan?.let { isNeedUpdateArtRestAfterScan = it }
                docs.countDecimalSymbolsInQty?.let { countDecimalSymbolsInQty = it }
                docs.barcodeCreateDoc?.let { barcodeCreateDoc = it }
                docs.useBarcodeCreateDoc?.let { isUseBarcodeCreateDoc = it }
                docs.isAutoFillingSingleSn?.let { isAutoFillingSingleSn = it }
                docs.useLastSn?.let { isUseLastSn = it }
                docs.exitFromCellOnFinish?.let { exitFromCellOnComplete = it }
                docs.snInDocIsNotEmpty?.let { snInDocIsNotEmpty = it }
                docs.isNotifyWhenDocFullyCompleted?.let { isNotifyWhenDocFullyCompleted = it }
                docs.isSearchRfidPack?.let { isSearchRfidPack = it }
                docs.useBarcodeUnload?.let { isUseBarcodeUnload = it }
                docs.automaticOpenInputFields?.let { automaticOpenInputFields = it }
                docs.isDisableEditDocViewForUsers?.let { isDisableEditDocViewForUsers = it }
                docs.useNotificationOnEgaisPartArt?.let { useNotificationOnEgaisPartArt = it }
                docs.canUploadToFrontol?.let { canUploadToFrontol = it }
                docs.moveDoneCellToEnd?.let { moveDoneCellToEnd = it }
                docs.moveRowDoneToEnd?.let { moveDoneRowToEnd = it }
                docs.frontolPrefixOpn?.let { frontolPrefixOpn = it }
                docs.applyNewPrice?.let { applyNewPrice = it }
                docs.useSequenceScan?.let { useSequenceScan = it }
                docs.landscapeOptimization?.let { landscapeOptimization = it }
                docs.showKeyboard?.let { showKeyboard = it }
                docs.snLength?.let { snLength = it }
                docs.snSkipScreen?.let { snSkipScreen = it }
                docs.weightWithoutBarcodeCoeff?.let { weightWithoutBarcodeCoeff = it }
                docs.refreshDocContentAfterScan?.let { refreshDocContentAfterScan = it }
                docs.limitScanBeforeManualQty?.let { limitScanBeforeManualQty = it }
                docs.openingFormOnLogin?.let { formOpeningOnRunApp = it }
                docs.openTemplateOnLoginId?.let { openTemplateOnLoginId = it }
                docs.useDocDetailsUnloadPagination?.let { useDocDetailsUnloadPagination = it }
                docs.docDetailsUnloadPaginationLimit?.let { docDetailsUnloadPaginationLimit = it }
                docs.canCollectUnregulatedPack?.let { canCollectUnregulatedPack = it }
                docs.printDocAction?.let { printDocAction = it }
                docs.printLabelQty?.let { printLabelQty = it }
                docs.defaultInn?.let { defaultInn = it }
            })
        }

        // Views are applied per filter; see applyDocViews.
        settings.docViews?.let { applyDocViews(it) }

        settings.egais?.let { egais ->
            settingsManager.saveEgais(settingsManager.egais().apply {
                egais.inn?.let { inn = it }
                egais.useAnticaptcha?.let { useAnticaptcha = it }
                egais.anticaptcha?.let { anticaptcha = it }
                egais.password?.let { password = it }
            })
        }

        settings.printing?.let { printing ->
            settingsManager.savePrint(settingsManager.print().apply {
                printing.type?.let { printingType = it }
                printing.bluetoothDeviceMac?.let { btId = it }
                printing.bluetoothDeviceName?.let { btName = it }
                printing.remoteIp?.let { ipAddress = it }
                printing.remotePort?.let { port = it }
                printing.remoteUsername?.let { userName = it }
                printing.remotePassword?.let { password = it }
                printing.maskDoc?.let { printTemplateDoc = it }
                printing.maskInDoc?.let { printTemplateInDoc = it }
                printing.maskArt?.let { printTemplateArt = it }
                printing.isCheckPrice?.let { isCheckPrice = it }
                printing.isOnScanPrint?.let { isOnScanPrint = it }
                printing.isKmPrint?.let { isKmPrint = it }
                printing.kmPrinter?.let { kmPrinter = it }
                printing.maskKM?.let { printTemplateKiz = it }
                printing.isComplexPrint?.let { isComplexPrint = it }
                printing.maskPack?.let { printTemplatePack = it }
                printing.controlSymbolGS1?.let { controlSymbolGS1 = it }
                printing.maskDiscount?.let { printTemplateDiscount = it }
                printing.isUseLineBreak?.let { isUseLineBreak = it }
                printing.maskBarcodeCopy?.let { printTemplateBarcodeCopy = it }
                printing.connectTimeoutSec?.let { bluetoothConnectTimeoutSec = it }
                printing.encoding?.let { encoding = it }
                printing.isTsc?.let { isTscPrinter = it }
                printing.isNeedSaveFileToExchangeDir?.let { isNeedSaveFileToExchangeDir = it }
                printing.maskRowLength?.let { rowLength = it }
            })
        }

        settings.printLabel?.let { label ->
            settingsManager.savePrintLabel(settingsManager.printLabel().apply {
                label.isShowBarcode?.let { isShowBarcode = it }
                label.isShowArtName?.let { isShowArtName = it }
                label.isShowArtAdditionalPrice1?.let { isShowArtAdditionalPrice1 = it }
                label.isShowArtAdditionalPrice2?.let { isShowArtAdditionalPrice2 = it }
                label.isShowArtAdditionalPrice3?.let { isShowArtAdditionalPrice3 = it }
                label.isShowAttribute1?.let { isShowAttribute1 = it }
                label.isShowAttribute2?.let { isShowAttribute2 = it }
                label.isShowAttribute3?.let { isShowAttribute3 = it }
                label.isShowAttribute4?.let { isShowAttribute4 = it }
                label.isShowAttribute5?.let { isShowAttribute5 = it }
                label.isShowAttribute6?.let { isShowAttribute6 = it }
                label.isShowAttribute7?.let { isShowAttribute7 = it }
                label.isShowAttribute8?.let { isShowAttribute8 = it }
                label.isShowAttribute9?.let { isShowAttribute9 = it }
                label.isShowAttribute10?.let { isShowAttribute10 = it }
                label.isShowLimit?.let { isShowLimit = it }
                label.isShowUnit?.let { isShowUnit = it }
                label.isShowPrice?.let { isShowPrice = it }
                label.isShowPriceDiscount?.let { isShowPriceDiscount = it }
            })
        }

        settings.pack?.let { pack ->
            settingsManager.savePack(settingsManager.pack().apply {
                pack.prefix?.let { prefix = it }
                pack.number?.let { number = it }
            })
        }

        settings.barcodeTemplates?.let { templates ->
            settingsManager.saveBarcodeTemplates(settingsManager.barcodeTemplates().apply {
                templates.unloadFullBC?.let { unloadFullBC = it }
                templates.snIsPrefix?.let { snIsPrefix = it }
            })
        }

        // The quick actions list replaces the stored one whole. The cloud path in
        // saveCloudQuickActions merges per click type instead.
        settings.quickActions?.actions?.let { settingsManager.saveDocArtQuickActions(it) }

        // Sounds are replaced as a whole list too, unlike saveCloudSounds, which only toggles
        // sounds already stored.
        settings.sound?.soundList?.let { settingsManager.saveSounds(it) }

        settings.onlineCatalog?.let { catalog ->
            settingsManager.saveOnlineCatalog(settingsManager.onlineCatalog().apply {
                catalog.rateGoodsId?.let { rateGoodsId = it }
                catalog.nationalCatalogApiKey?.let { nationalCatalogApiKey = it }
            })
        }

        settings.gs1?.let { gs1 ->
            settingsManager.saveGs1(settingsManager.gs1().apply {
                gs1.useGsParse?.let { useGsParse = it }
                gs1.gs1AiSn?.let { gs1AiSn = it }
                gs1.gs1AiSn2?.let { gs1AiSn2 = it }
                gs1.gs1AiQty?.let { gs1AiQty = it }
                gs1.additionalBarcodeAi?.let { additionalBarcodeAi = it }
                gs1.qtyDefaultLogic?.let { qtyDefaultLogic = it }
                gs1.tag10Length?.let { tag10Length = it }
                gs1.gs1AiIsPrefix?.let { gs1AiIsPrefix = it }
            })
        }

        settings.art?.let { art ->
            settingsManager.saveArtAttrs(settingsManager.artAttrs().apply {
                art.attribute1?.let { attr1 = it }
                art.attribute2?.let { attr2 = it }
                art.attribute3?.let { attr3 = it }
                art.attribute4?.let { attr4 = it }
                art.attribute5?.let { attr5 = it }
                art.attribute6?.let { attr6 = it }
                art.attribute7?.let { attr7 = it }
                art.attribute8?.let { attr8 = it }
                art.attribute9?.let { attr9 = it }
                art.attribute10?.let { attr10 = it }
                art.additionalPrice1?.let { additionalPrice1 = it }
                art.additionalPrice2?.let { additionalPrice2 = it }
                art.additionalPrice3?.let { additionalPrice3 = it }
                art.generateParam1?.let { generateParam1 = it }
                art.generateParam2?.let { generateParam2 = it }
                art.generateParam3?.let { generateParam3 = it }
                art.attributeNameSource?.let { attrSource = it }
                art.showAttribute1?.let { showAttr1 = it }
                art.showAttribute2?.let { showAttr2 = it }
                art.showAttribute3?.let { showAttr3 = it }
                art.showAttribute4?.let { showAttr4 = it }
                art.showAttribute5?.let { showAttr5 = it }
                art.showAttribute6?.let { showAttr6 = it }
                art.showAttribute7?.let { showAttr7 = it }
                art.showAttribute8?.let { showAttr8 = it }
                art.showAttribute9?.let { showAttr9 = it }
                art.showAttribute10?.let { showAttr10 = it }
                art.showAdditionalPrice1?.let { showAdditionalPrice1 = it }
                art.showAdditionalPrice2?.let { showAdditionalPrice2 = it }
                art.showAdditionalPrice3?.let { showAdditionalPrice3 = it }
                art.showRest?.let { showRest = it }
                art.showPrice?.let { showPrice = it }
            })
        }

        // The exchange store is loaded only when one of its three sections is present. Each
        // section changes it in place, and it is saved once.
        if (settings.accountExchange != null || settings.sharedAppUpdateExchange != null || settings.sharedSystemDataExchange != null) {
            val exchange = settingsManager.exchange()
            settings.accountExchange?.let { applyAccountingExchange(it, exchange.accounting) }
            settings.sharedAppUpdateExchange?.let { appUpdate ->
                appUpdate.type?.let { exchange.appUpdate.type = it }
                appUpdate.ftp?.let { ftp ->
                    ftp.endpoint?.let { exchange.appUpdate.ftp.endpoint = it }
                    ftp.login?.let { exchange.appUpdate.ftp.login = it }
                    ftp.password?.let { exchange.appUpdate.ftp.password = it }
                    ftp.port?.let { exchange.appUpdate.ftp.port = it }
                    ftp.isSnInPath?.let { exchange.appUpdate.ftp.isSnInPath = it }
                    ftp.isUseFtps?.let { exchange.appUpdate.ftp.isUseFtps = it }
                    ftp.useImplicitFtps?.let { exchange.appUpdate.ftp.useImplicitFtps = it }
                }
                appUpdate.yaDisk?.let { yaDisk ->
                    yaDisk.login?.let { exchange.appUpdate.yaDisk.login = it }
                    yaDisk.isSnInPath?.let { exchange.appUpdate.yaDisk.isSnInPath = it }
                }
            }
            settings.sharedSystemDataExchange?.let { systemData ->
                systemData.type?.let { exchange.systemData.type = it }
                systemData.encodingUnload?.let { exchange.systemData.encodingUnload = it }
                systemData.ftp?.let { ftp ->
                    ftp.endpoint?.let { exchange.systemData.ftp.endpoint = it }
                    ftp.login?.let { exchange.systemData.ftp.login = it }
                    ftp.password?.let { exchange.systemData.ftp.password = it }
                    ftp.port?.let { exchange.systemData.ftp.port = it }
                    ftp.isSnInPath?.let { exchange.systemData.ftp.isSnInPath = it }
                    ftp.isUseFtps?.let { exchange.systemData.ftp.isUseFtps = it }
                    ftp.useImplicitFtps?.let { exchange.systemData.ftp.useImplicitFtps = it }
                }
                systemData.yaDisk?.let { yaDisk ->
                    yaDisk.login?.let { exchange.systemData.yaDisk.login = it }
                    yaDisk.isSnInPath?.let { exchange.systemData.yaDisk.isSnInPath = it }
                }
            }
            settingsManager.saveExchange(exchange)
            // Statistics are written only when the import sets an accounting type; other exchange
            // changes record nothing.
            if (settings.accountExchange?.type != null) saveExchangeTypeStatistics(exchange.accounting)
        }
    }

    /**
     * Copies the non-null values into the given settings object in place and saves nothing, so
     * callers save the exchange afterwards. A nested section missing from the source leaves its
     * stored counterpart as it was.
     */
    private fun applyAccountingExchange(
        from: SharedSettingsEntity.SharedAccountingExchange,
        to: AccountingExchangeSettings
    ) {
        // The type is written whenever present. The QR path clears it beforehand so that its
        // applyType lambda decides the type instead.
        from.type?.let { to.type = it }
        from.encodingLoad?.let { to.encodingLoad = it }
        from.encodingUnload?.let { to.encodingUnload = it }
        from.isUseEncodingBom?.let { to.isUseEncodingBom = it }
        from.canUnloadOfflineDocManyTimes?.let { to.canUnloadOfflineDocManyTimes = it }
        from.online?.let { online ->
            online.endpoint?.let { to.online.endpoint = it }
            online.isIgnoreRemoteSSLCertificates?.let { to.online.isIgnoreRemoteSSLCertificates = it }
            online.isUseCertificates?.let { to.online.isUseCertificates = it }
            online.certificateProtocol?.let { to.online.certificateProtocol = it }
            online.certificatePassword?.let { to.online.certificatePassword = it }
            online.password?.let { to.online.password = it }
            online.writeTimeoutInSeconds?.let { to.online.writeTimeoutInSeconds = it }
            online.readTimeoutInSeconds?.let { to.online.readTimeoutInSeconds = it }
            online.offlineModeActivationType?.let { to.online.offlineModeActivationType = it }
            online.domain?.let { to.online.domain = it }
            online.username?.let { to.online.username = it }
            online.webProtocolScheme?.let { to.online.webProtocolScheme = it }
            online.authenticationType?.let { to.online.authenticationType = it }
        }
        from.bpo?.let { bpo ->
            bpo.port?.let { to.bpo.port = it }
            bpo.connectTimeoutInSeconds?.let { to.bpo.connectTimeoutInSeconds = it }
            bpo.responseTimeoutInSeconds?.let { to.bpo.responseTimeoutInSeconds = it }
        }
        from.ftp?.let { ftp ->
            ftp.endpoint?.let { to.ftp.endpoint = it }
            ftp.login?.let { to.ftp.login = it }
            ftp.password?.let { to.ftp.password = it }
            ftp.port?.let { to.ftp.port = it }
            ftp.isSnInPath?.let { to.ftp.isSnInPath = it }
            ftp.isUseFtps?.let { to.ftp.isUseFtps = it }
            ftp.useImplicitFtps?.let { to.ftp.useImplicitFtps = it }
        }
        from.yaDisk?.let { yaDisk ->
            yaDisk.login?.let { to.yaDisk.login = it }
            yaDisk.isSnInPath?.let { to.yaDisk.isSnInPath = it }
        }
    }

    private fun applyDocViews(docViews: SharedSettingsEntity.DocViews) {
        // Read once. Every filter below is matched against this list, not against what earlier
        // passes of the loop saved.
        val stored = settingsManager.docViews()
        // Only the five filters of the shared entity are imported. A null view leaves that
        // filter's stored view alone.
        listOf(
            DMDocFilters.ALL_DATA to docViews.allData,
            DMDocFilters.SELECTED to docViews.selected,
            DMDocFilters.DISCREPANCY to docViews.discrepancy,
            DMDocFilters.LOST_SELECT to docViews.lostSelect,
            DMDocFilters.TASK to docViews.task,
        ).forEach { (filter, view) ->
            if (view == null) return@forEach
            // Uses the stored general view for the filter, or a default one when none exists, so
            // an import can create a view that was never stored.
            val entity = generalDocView(stored, filter)
            entity.applySharedDocView(view)
            // Each save also receives the general views as they were read before the loop.
            settingsManager.saveDocViews(filter, entity, stored?.filter { it.templateId == null && it.docOutId == null })
        }
    }

    /** Общий вид документа по фильтру: сохраненный или по умолчанию. */
    private fun generalDocView(stored: List<DocViewEntity>?, filter: DMDocFilters): DocViewEntity =
        stored?.firstOrNull { it.docFilter == filter && it.templateId == null && it.docOutId == null }
            ?: DocViewEntity.getDefault(filter)

    /**
     * Writes only the flags; the id, template, document and filter of the target view stay as they
     * are.
     */
    private fun DocViewEntity.applySharedDocView(view: SharedSettingsEntity.DocView) {
        view.isCanEdit?.let { isCanEdit = it }
        view.isShowBarcode?.let { isShowBarcode = it }
        view.isShowSN?.let { isShowSN = it }
        view.isShowKiz?.let { isShowKiz = it }
        view.isShowPrice?.let { isShowPrice = it }
        view.isShowCell?.let { isShowCell = it }
        view.isShowPack?.let { isShowPack = it }
        view.isShowSumOfAll?.let { isShowSumOfAll = it }
        view.isShowBox?.let { isShowBox = it }
        view.isShowSelected?.let { isShowSelectedByTask = it }
        view.isShowLimit?.let { isShowLimit = it }
        view.isShowEgaisAlcocode?.let { isShowEgaisAlcocode = it }
        view.isShowEgaisManufacturer?.let { isShowEgaisManufacturer = it }
        view.isShowEgaisImporter?.let { isShowEgaisImporter = it }
        view.isShowEgaisCapacity?.let { isShowEgaisCapacity = it }
        view.isShowEgaisPercentAlco?.let { isShowEgaisPercentAlco = it }
        view.isShowEgaisTypeAlco?.let { isShowEgaisTypeAlco = it }
        view.isShowRowNumber?.let { isShowRowNumber = it }
        view.isShowLogRowsCount?.let { isShowLogRowsCount = it }
        view.isShowLostSelect?.let { isShowLostSelect = it }
        view.isShowTaskSelected?.let { isShowTaskSelected = it }
        view.isShowTaskComment?.let { isShowTaskComment = it }
        view.isShowAttr1DocViewEntity?.let { isShowAttr1 = it }
        view.isShowAttr2DocViewEntity?.let { isShowAttr2 = it }
        view.isShowAttr3DocViewEntity?.let { isShowAttr3 = it }
        view.isShowAttr4DocViewEntity?.let { isShowAttr4 = it }
        view.isShowAttr5DocViewEntity?.let { isShowAttr5 = it }
        view.isShowAttr6DocViewEntity?.let { isShowAttr6 = it }
        view.isShowAttr7DocViewEntity?.let { isShowAttr7 = it }
        view.isShowAttr8DocViewEntity?.let { isShowAttr8 = it }
        view.isShowAttr9DocViewEntity?.let { isShowAttr9 = it }
        view.isShowAttr10DocViewEntity?.let { isShowAttr10 = it }
        view.isShowArtAdditionPrice1?.let { isShowArtAdditionalPrice1 = it }
        view.isShowArtAdditionPrice2?.let { isShowArtAdditionalPrice2 = it }
        view.isShowArtAdditionPrice3?.let { isShowArtAdditionalPrice3 = it }
    }

    // endregion Apply shared settings

    // region Cloud settings

    private fun CloudSettings.has(key: String): Boolean = settingsMap.containsKey(key)

    /** Список целых из строки через запятую; null, если ключа нет или значение не строка. */
    private fun CloudSettings.getIntList(key: String): List<Int>? =
        getString(key)?.split(",")?.mapNotNull { it.trim().toIntOrNull() }

    /**
     * Each typed getter's null result leaves the stored value untouched. The general store is
     * saved once, after every key has been read.
     */
    private fun saveCloudGeneral(cloud: CloudSettings) {
        val general = settingsManager.general()
        // common
        cloud.getString(CloudSettingsNameConst.Common.CURRENCY)?.let { general.currency = it }
        cloud.getInt(CloudSettingsNameConst.Common.POWER_SAVING_MODE)?.let { general.powerSavingMode = PowerSavingMode.fromId(it) }
        // books
        cloud.getBoolean(CloudSettingsNameConst.Books.IS_PRICECHECKER)?.let { general.usePriceCheckerMode = it }
        cloud.getBoolean(CloudSettingsNameConst.Books.IS_BATCH_LOADING)?.let { general.useBatchLoadingMode = it }
        // An id that AutoloadBooksType does not know keeps the stored type rather than clearing
        // it.
        cloud.getInt(CloudSettingsNameConst.Books.AUTO_LOADING_BOOKS)?.let { id ->
            AutoloadBooksType.getById(id)?.let { general.autoloadBooksType = it }
        }
        cloud.getInt(CloudSettingsNameConst.Books.UPLOADING_ARTICLE_IMAGES)?.let { id ->
            TypeLoadPhoto.getById(id)?.let { general.typeLoadPhoto = it }
        }
        cloud.getBoolean(CloudSettingsNameConst.Books.IS_AUTO_DELETION_IMAGES)?.let { general.isNeedAutoDeleteArtImages = it }
        cloud.getInt(CloudSettingsNameConst.Books.AUTO_DELETION_IMAGES_DAYS)?.let { general.daysBeforeAutoDeleteArtImages = it }
        // scanning
        val isUseSoftScannerButton = cloud.getBoolean(CloudSettingsNameConst.Scanning.IS_USE_SOFT_SCANNER_BUTTON)
        val isInternalScannerMode = cloud.getBoolean(CloudSettingsNameConst.Scanning.SOFT_SCANNER_BUTTON_MODE)
        // Two keys decide one mode. The use flag false gives NONE whatever the mode key says. True
        // with mode true gives INTERNAL_SCANNER, and true with mode false or missing gives CAMERA.
        // Without the use flag, the mode key is ignored.
        if (isUseSoftScannerButton != null) {
            general.softScannerButtonMode = when {
                !isUseSoftScannerButton -> SoftScannerButtonMode.NONE
                isInternalScannerMode == true -> SoftScannerButtonMode.INTERNAL_SCANNER
                else -> SoftScannerButtonMode.CAMERA
            }
        }
        cloud.getBoolean(CloudSettingsNameConst.Scanning.IS_SHOW_ONLY_NUMBERS_KEYBOARD_ON_BARCODE_SEARCH)?.let {
            general.isShowOnlyNumbersKeyboardOnBarcodeSearch = it
        }
        cloud.getBoolean(CloudSettingsNameConst.Scanning.VERIFY_KM_BY_MASK)?.let { general.verifyKmByMask = it }
        // interface
        cloud.getInt(CloudSettingsNameConst.Interface.PRODUCT_NAME_TRIMMING)?.let { general.artNameOverflowMode = TextOverflowMode.getById(it) }
        // Both panel flags are set from the list, so a panel whose id is absent is switched off.
        // Example: "1" shows the status bar and hides the navigation bar, and an empty string
        // hides both.
        cloud.getIntList(CloudSettingsNameConst.Interface.DISPLAYING_SYSTEM_ELEMENTS)?.let { ids ->
            general.statusSystemPanels = StatusSystemPanels(isShowNavigationBar = 0 in ids, isShowStatusBar = 1 in ids)
        }
        // docs
        cloud.getInt(CloudSettingsNameConst.Docs.UPLOAD_DOCUMENTS_METHOD)?.let { general.loadDocsMode = LoadDocsMode.getById(it) }
        cloud.getInt(CloudSettingsNameConst.Docs.UPLOAD_DOCUMENTS_INTERVAL)?.let { general.pollingIntervalDocsSec = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_LOAD_ROWS_WITH_DOC)?.let { general.isLoadRowsWithDoc = it }
        cloud.getInt(CloudSettingsNameConst.Docs.HOURS_TO_DELETE_UNLOADED_DOCS)?.let { general.hoursToDeleteUnloadedDocs = it }
        // logs
        cloud.getBoolean(CloudSettingsNameConst.Logs.IS_LOGGER_ENABLED)?.let { general.isLoggerEnabled = it }
        cloud.getInt(CloudSettingsNameConst.Logs.LOGGER_KEEP_DATA_IN_DAYS)?.let { general.loggerKeepDataInDays = it }
        cloud.getBoolean(CloudSettingsNameConst.Logs.IS_WRITE_SERVER_LOG)?.let { general.isWriteNetworkLog = it }
        // notifications
        cloud.getBoolean(CloudSettingsNameConst.Notifications.IS_SOUND_NOTIFICATIONS)?.let { general.isSoundUse = it }
        // copy keeps both intervals and the other enabled flag, because each of the two keys
        // changes only its own flag.
        cloud.getBoolean(CloudSettingsNameConst.Notifications.IS_NEW_DOC_PUSH_NOTIFICATION)?.let {
            general.pushNotificationsSettings = general.pushNotificationsSettings.copy(isNewDocsEnabled = it)
        }
        cloud.getBoolean(CloudSettingsNameConst.Notifications.IS_NEW_BOOK_PUSH_NOTIFICATION)?.let {
            general.pushNotificationsSettings = general.pushNotificationsSettings.copy(isNewBooksEnabled = it)
        }
        cloud.getBoolean(CloudSettingsNameConst.Notifications.IS_VIBRATION_PUSH_NOTIFICATION)?.let { general.useVibration = it }
        cloud.getInt(CloudSettingsNameConst.Notifications.HIDE_PUSH_NOTIFICATION)?.let { general.errorDisplayDuration = NotificationDuration.fromId(it) }
        // Saved even when the payload held none of these keys.
        settingsManager.saveGeneral(general)
    }

    /**
     * Docs settings come from keys in several cloud groups (common, scanning, printing, interface,
     * integration, docs) and are saved in one call at the end.
     */
    private fun saveCloudDocs(cloud: CloudSettings) {
        val docs = settingsManager.docs()
        cloud.getInt(CloudSettingsNameConst.Common.STARTED_FORM)?.let { docs.formOpeningOnRunApp = OpenOnRunAppForms.getById(it) }
        cloud.getBoolean(CloudSettingsNameConst.Scanning.USE_SEQUENCE_SCAN)?.let { docs.useSequenceScan = it }
        cloud.getInt(CloudSettingsNameConst.Printing.PRINT_LABEL_QTY)?.let { docs.printLabelQty = PrintLabelQty.getById(it) }
        // getString only tests that the key holds a string; the list is then parsed from the same
        // key. All four keyboard flags are set, so an id not listed switches that keyboard off.
        // Example: "0,2" turns on quantity and barcode and turns off SN and the additional form,
        // while "" turns all four off.
        cloud.getString(CloudSettingsNameConst.Interface.ENTER_FROM_KEYBOARD)?.let {
            val ids = cloud.getIntList(CloudSettingsNameConst.Interface.ENTER_FROM_KEYBOARD).orEmpty()
            docs.showKeyboard = ShowKeyboard(
                isShowKeyboardOnQuantity = 0 in ids,
                isShowKeyboardOnEnterSn = 1 in ids,
                isShowKeyboardOnBarcode = 2 in ids,
                isShowKeyboardOnAdditionalForm = 3 in ids
            )
        }
        // integration
        cloud.getBoolean(CloudSettingsNameConst.Integration.CAN_UPLOAD_TO_FRONTOL)?.let { docs.canUploadToFrontol = it }
        cloud.getInt(CloudSettingsNameConst.Integration.FRONTOL_PREFIX_OPN)?.let { docs.frontolPrefixOpn = it }
        cloud.getString(CloudSettingsNameConst.Integration.DEFAULT_INN)?.let { docs.defaultInn = it }
        // docs
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_UPLOAD_DOCUMENT_BY_SCANING)?.let { docs.isUseBarcodeUnload = it }
        cloud.getString(CloudSettingsNameConst.Docs.UPLOAD_DOCUMENT_BARCODE)?.let { docs.barcodeUnload = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_OPENING_LIST_BY_SCANNING)?.let { docs.isUseChangePackBarcode = it }
        cloud.getString(CloudSettingsNameConst.Docs.OPENING_LIST_BARCODE)?.let { docs.changePackBarcode = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.EXIT_FROM_CELL_ON_FINISH)?.let { docs.exitFromCellOnComplete = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.FOCUS_ON_LAST_SCAN_ART)?.let { docs.focusOnLastScanArt = it }
        // Example: "1" moves done cells to the end but not done rows, "0,1" moves both, and ""
        // moves neither.
        cloud.getIntList(CloudSettingsNameConst.Docs.MOVING_COMPLETED_ROWS_TO_END)?.let { ids ->
            docs.moveDoneRowToEnd = 0 in ids
            docs.moveDoneCellToEnd = 1 in ids
        }
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_SERIES_SKIP_SCREEN)?.let { docs.snSkipScreen = it }
        // Ids that InputFieldsType does not know are dropped, and the resulting set replaces the
        // stored one whole.
        cloud.getIntList(CloudSettingsNameConst.Docs.AUTOMATIC_OPEN_INPUT_FIELDS)?.let { ids ->
            docs.automaticOpenInputFields = ids.mapNotNull { InputFieldsType.fromId(it) }.toSet()
        }
        cloud.getBoolean(CloudSettingsNameConst.Docs.USE_DOC_DETAILS_UNLOAD_PAGINATION)?.let { docs.useDocDetailsUnloadPagination = it }
        cloud.getInt(CloudSettingsNameConst.Docs.DOC_DETAILS_UNLOAD_PAGINATION_LIMIT)?.let { docs.docDetailsUnloadPaginationLimit = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.UNLOAD_ALL_ARTS_WITH_DOC)?.let { docs.unloadAllDetailsWithDoc = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.USE_BARCODE_CREATE_DOC)?.let { docs.isUseBarcodeCreateDoc = it }
        cloud.getString(CloudSettingsNameConst.Docs.BARCODE_CREATE_DOC)?.let { docs.barcodeCreateDoc = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.REFRESH_DOC_CONTENT_AFTER_SCAN)?.let { docs.refreshDocContentAfterScan = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_AUTOMATIC_ENTRY_SINGLE_SERIES)?.let { docs.isAutoFillingSingleSn = it }
        cloud.getInt(CloudSettingsNameConst.Docs.COMMIT_ART_SCAN_ACTION)?.let { docs.commitArtScanAction = CommitArtScanAction.getById(it) }
        cloud.getInt(CloudSettingsNameConst.Docs.COUNT_DECIMAL_SYMBOLS_IN_QTY)?.let { docs.countDecimalSymbolsInQty = it }
        cloud.getInt(CloudSettingsNameConst.Docs.SN_LENGTH)?.let { docs.snLength = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.USE_LAST_SN)?.let { docs.isUseLastSn = it }
        cloud.getInt(CloudSettingsNameConst.Docs.LIMIT_SCAN_BEFORE_MANUAL_QTY)?.let { docs.limitScanBeforeManualQty = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.REMAINDER_IN_MANUAL_QTY)?.let { docs.remainderInManualQty = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.APPLY_NEW_PRICE)?.let { docs.applyNewPrice = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.WEIGHT_WITHOUT_BARCODE_COEFF)?.let { docs.weightWithoutBarcodeCoeff = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.QTY_SKIP_SCREEN)?.let { docs.skipQuantityForWeightArt = it }
        cloud.getBoolean(CloudSettingsNameConst.Docs.IS_DOC_COMPLETED_NOTIFY)?.let { docs.isNotifyWhenDocFullyCompleted = it }
        // A single save covers every key read above.
        settingsManager.saveDocs(docs)
    }

    /**
     * Only the two double-scan settings of the device store can come from the cloud.
     */
    private fun saveCloudDevice(cloud: CloudSettings) {
        val device = settingsManager.device()
        cloud.getBoolean(CloudSettingsNameConst.Scanning.IGNORE_DOUBLE_OF_BARCODE)?.let { device.ignoreDoubleOfBarcode = it }
        cloud.getInt(CloudSettingsNameConst.Scanning.IGNORE_DOUBLE_OF_BARCODE_INTERVAL)?.let { device.ignoreDoubleOfBarcodeInterval = it }
        settingsManager.saveDevice(device)
    }

    private fun saveCloudBarcodeTemplates(cloud: CloudSettings) {
        val templates = settingsManager.barcodeTemplates()
        cloud.getBoolean(CloudSettingsNameConst.Scanning.UNLOAD_FULL_B_C)?.let { templates.unloadFullBC = it }
        cloud.getBoolean(CloudSettingsNameConst.Scanning.SN_IS_PREFIX)?.let { templates.snIsPrefix = it }
        settingsManager.saveBarcodeTemplates(templates)
    }

    private fun saveCloudGs1(cloud: CloudSettings) {
        val gs1 = settingsManager.gs1()
        cloud.getBoolean(CloudSettingsNameConst.Scanning.USE_GS_PARSE)?.let { gs1.useGsParse = it }
        cloud.getBoolean(CloudSettingsNameConst.Scanning.GS1_AI_IS_PREFIX)?.let { gs1.gs1AiIsPrefix = it }
        // Коды AI, используемых как серийный номер, через запятую.
        cloud.getString(CloudSettingsNameConst.Scanning.GS1_AI_SN)?.let { value ->
            val codes = value.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            // A fresh GS1Tags is built, so each tag not listed gets useAsSN false, and no other
            // state of the stored tags carries over. Example: the value " a , b ," gives codes a
            // and b, and an empty value marks no tag.
            gs1.gs1AiSn = GS1Tags().apply {
                data.forEach { it.useAsSN = it.code in codes }
            }
        }
        // The quantity AI must equal the code of a tag in GS1Tags().onlyQty exactly; with no
        // match, the stored one stays.
        cloud.getString(CloudSettingsNameConst.Scanning.GS1_AI_QTY)?.let { code ->
            GS1Tags().onlyQty.firstOrNull { it.code == code }?.let { gs1.gs1AiQty = it }
        }
        cloud.getInt(CloudSettingsNameConst.Scanning.TAG10_LENGTH)?.let { gs1.tag10Length = it }
        settingsManager.saveGs1(gs1)
    }

    private fun saveCloudPrinting(cloud: CloudSettings) {
        val print = settingsManager.print()
        // A printing type id that PrintingType does not know keeps the stored type.
        cloud.getInt(CloudSettingsNameConst.Printing.TYPE)?.let { id -> PrintingType.getById(id)?.let { print.printingType = it } }
        // 0 - Windows-1251, иначе UTF-8.
        cloud.getBoolean(CloudSettingsNameConst.Printing.ENCODING)?.let {
            print.encoding = if (it) Encoding.UTF_8.code else Encoding.WINDOWS_1251.code
        }
        cloud.getBoolean(CloudSettingsNameConst.Printing.IS_TSC)?.let { print.isTscPrinter = it }
        cloud.getInt(CloudSettingsNameConst.Printing.MASK_ROW_LENGTH)?.let { print.rowLength = it }
        cloud.getBoolean(CloudSettingsNameConst.Printing.IS_USE_LINE_BREAK)?.let { print.isUseLineBreak = it }
        cloud.getInt(CloudSettingsNameConst.Printing.CONNECT_TIMEOUT_SEC)?.let { print.bluetoothConnectTimeoutSec = it }
        settingsManager.savePrint(print)
    }

    /**
     * Attribute names, generation params and show flags all come from the Interface group. An
     * attribute source id that AttributeSource does not know keeps the stored source.
     */
    private fun saveCloudArt(cloud: CloudSettings) {
        val art = settingsManager.artAttrs()
        with(CloudSettingsNameConst.Interface) {
            cloud.getString(ATTRIBUTE1)?.let { art.attr1 = it }
            cloud.getString(ATTRIBUTE2)?.let { art.attr2 = it }
            cloud.getString(ATTRIBUTE3)?.let { art.attr3 = it }
            cloud.getString(ATTRIBUTE4)?.let { art.attr4 = it }
            cloud.getString(ATTRIBUTE5)?.let { art.attr5 = it }
            cloud.getString(ATTRIBUTE6)?.let { art.attr6 = it }
            cloud.getString(ATTRIBUTE7)?.let { art.attr7 = it }
            cloud.getString(ATTRIBUTE8)?.let { art.attr8 = it }
            cloud.getString(ATTRIBUTE9)?.let { art.attr9 = it }
            cloud.getString(ATTRIBUTE10)?.let { art.attr10 = it }
            cloud.getInt(ATTRIBUTE_NAMES_SOURCE)?.let { id -> AttributeSource.getById(id)?.let { art.attrSource = it } }
            cloud.getString(GENERATE_PARAM1)?.let { art.generateParam1 = it }
            cloud.getString(GENERATE_PARAM2)?.let { art.generateParam2 = it }
            cloud.getString(GENERATE_PARAM3)?.let { art.generateParam3 = it }
            cloud.getBoolean(IS_SHOW_ART_LIMIT)?.let { art.showRest = it }
            cloud.getBoolean(IS_SHOW_ART_PRICE)?.let { art.showPrice = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE1)?.let { art.showAttr1 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE2)?.let { art.showAttr2 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE3)?.let { art.showAttr3 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE4)?.let { art.showAttr4 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE5)?.let { art.showAttr5 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE6)?.let { art.showAttr6 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE7)?.let { art.showAttr7 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE8)?.let { art.showAttr8 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE9)?.let { art.showAttr9 = it }
            cloud.getBoolean(IS_SHOW_ART_ATTRIBUTE10)?.let { art.showAttr10 = it }
            cloud.getBoolean(IS_SHOW_ART_ADDITIONAL_PRICE1)?.let { art.showAdditionalPrice1 = it }
            cloud.getBoolean(IS_SHOW_ART_ADDITIONAL_PRICE2)?.let { art.showAdditionalPrice2 = it }
            cloud.getBoolean(IS_SHOW_ART_ADDITIONAL_PRICE3)?.let { art.showAdditionalPrice3 = it }
        }
        settingsManager.saveArtAttrs(art)
    }

    /**
     * The label flags are read from their own keys, separate from the art show flags read in
     * saveCloudArt, and are saved once at the end.
     */
    private fun saveCloudPrintLabel(cloud: CloudSettings) {
        val label = settingsManager.printLabel()
        with(CloudSettingsNameConst.Interface) {
            cloud.getBoolean(IS_SHOW_ART_NAME)?.let { label.isShowArtName = it }
            cloud.getBoolean(IS_SHOW_BARCODE)?.let { label.isShowBarcode = it }
            cloud.getBoolean(IS_SHOW_UNIT)?.let { label.isShowUnit = it }
            cloud.getBoolean(IS_SHOW_LIMIT)?.let { label.isShowLimit = it }
            cloud.getBoolean(IS_SHOW_PRICE)?.let { label.isShowPrice = it }
            cloud.getBoolean(IS_SHOW_PRICE_DISCOUNT)?.let { label.isShowPriceDiscount = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE1)?.let { label.isShowAttribute1 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE2)?.let { label.isShowAttribute2 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE3)?.let { label.isShowAttribute3 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE4)?.let { label.isShowAttribute4 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE5)?.let { label.isShowAttribute5 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE6)?.let { label.isShowAttribute6 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE7)?.let { label.isShowAttribute7 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE8)?.let { label.isShowAttribute8 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE9)?.let { label.isShowAttribute9 = it }
            cloud.getBoolean(IS_SHOW_ATTRIBUTE10)?.let { label.isShowAttribute10 = it }
            cloud.getBoolean(IS_SHOW_ADDITIONAL_PRICE1)?.let { label.isShowArtAdditionalPrice1 = it }
            cloud.getBoolean(IS_SHOW_ADDITIONAL_PRICE2)?.let { label.isShowArtAdditionalPrice2 = it }
            cloud.getBoolean(IS_SHOW_ADDITIONAL_PRICE3)?.let { label.isShowArtAdditionalPrice3 = it }
        }
        settingsManager.savePrintLabel(label)
    }

    /**
     * Каждая настройка вида документа - список значений фильтров (через запятую), для которых она
     * включена.
     */
    private fun saveCloudDocViews(cloud: CloudSettings) {
        // This list only decides whether doc views are touched at all. COMPLETE_SELECT and
        // ROW_NUMBER are in it, but they are handled by the special cases below, not by flag.
        val docViewKeys = with(CloudSettingsNameConst.Interface) {
            listOf(
                SUM_OF_ALL, BARCODE, KIZ, TASK_SELECTED, LOST_SELECT, COMPLETE_SELECT, LIMIT, S_N, PRICE, CELL,
                PACK, BOX, TASK_COMMENT, LOG_ROWS_COUNT, ROW_NUMBER, ADDITIONAL_PRICE1, ADDITIONAL_PRICE2,
                ADDITIONAL_PRICE3, ATTR1_DOC_VIEW_ENTITY, ATTR2_DOC_VIEW_ENTITY, ATTR3_DOC_VIEW_ENTITY,
                ATTR4_DOC_VIEW_ENTITY, ATTR5_DOC_VIEW_ENTITY, ATTR6_DOC_VIEW_ENTITY, ATTR7_DOC_VIEW_ENTITY,
                ATTR8_DOC_VIEW_ENTITY, ATTR9_DOC_VIEW_ENTITY, ATTR10_DOC_VIEW_ENTITY, EGAIS_MANUFACTURER,
                EGAIS_IMPORTER, EGAIS_ALCOCODE, EGAIS_PERCENT_ALCO, EGAIS_CAPACITY, EGAIS_TYPE_ALCO
            )
        }
        // With no doc-view key in the payload, no view is loaded or saved.
        if (docViewKeys.none { cloud.has(it) }) return
        val stored = settingsManager.docViews()
        // Each save below receives these general views as read before the loop.
        val general = stored?.filter { it.templateId == null && it.docOutId == null }
        // Runs over every DMDocFilters entry, not only the five used by JSON import. Each filter's
        // view is saved, even when no key changed a flag in it.
        DMDocFilters.entries.forEach { filter ->
            val view = generalDocView(stored, filter)
            // A missing key leaves the flag as it is. A present key turns it on exactly when this
            // filter's value is in the list. Example: "0,2" turns the flag on for filters with
            // value 0 or 2 and off for the rest, and "" turns it off for all.
            fun flag(key: String, apply: (Boolean) -> Unit) {
                cloud.getIntList(key)?.let { apply(filter.value in it) }
            }
            with(CloudSettingsNameConst.Interface) {
                flag(SUM_OF_ALL) { view.isShowSumOfAll = it }
                flag(BARCODE) { view.isShowBarcode = it }
                flag(KIZ) { view.isShowKiz = it }
                flag(TASK_SELECTED) { view.isShowTaskSelected = it }
                flag(LOST_SELECT) { view.isShowLostSelect = it }
                flag(LIMIT) { view.isShowLimit = it }
                flag(S_N) { view.isShowSN = it }
                flag(PRICE) { view.isShowPrice = it }
                flag(CELL) { view.isShowCell = it }
                flag(PACK) { view.isShowPack = it }
                flag(BOX) { view.isShowBox = it }
                flag(TASK_COMMENT) { view.isShowTaskComment = it }
                flag(LOG_ROWS_COUNT) { view.isShowLogRowsCount = it }
                flag(ADDITIONAL_PRICE1) { view.isShowArtAdditionalPrice1 = it }
                flag(ADDITIONAL_PRICE2) { view.isShowArtAdditionalPrice2 = it }
                flag(ADDITIONAL_PRICE3) { view.isShowArtAdditionalPrice3 = it }
                flag(ATTR1_DOC_VIEW_ENTITY) { view.isShowAttr1 = it }
                flag(ATTR2_DOC_VIEW_ENTITY) { view.isShowAttr2 = it }
                flag(ATTR3_DOC_VIEW_ENTITY) { view.isShowAttr3 = it }
                flag(ATTR4_DOC_VIEW_ENTITY) { view.isShowAttr4 = it }
                flag(ATTR5_DOC_VIEW_ENTITY) { view.isShowAttr5 = it }
                flag(ATTR6_DOC_VIEW_ENTITY) { view.isShowAttr6 = it }
                flag(ATTR7_DOC_VIEW_ENTITY) { view.isShowAttr7 = it }
                flag(ATTR8_DOC_VIEW_ENTITY) { view.isShowAttr8 = it }
                flag(ATTR9_DOC_VIEW_ENTITY) { view.isShowAttr9 = it }
                flag(ATTR10_DOC_VIEW_ENTITY) { view.isShowAttr10 = it }
                flag(EGAIS_MANUFACTURER) { view.isShowEgaisManufacturer = it }
                flag(EGAIS_IMPORTER) { view.isShowEgaisImporter = it }
                flag(EGAIS_ALCOCODE) { view.isShowEgaisAlcocode = it }
                flag(EGAIS_PERCENT_ALCO) { view.isShowEgaisPercentAlco = it }
                flag(EGAIS_CAPACITY) { view.isShowEgaisCapacity = it }
                flag(EGAIS_TYPE_ALCO) { view.isShowEgaisTypeAlco = it }
                // Эти две настройки есть только у одного вида: "0" - включена, нет значения - выключена.
                if (filter == DMDocFilters.LOST_SELECT && cloud.has(COMPLETE_SELECT))
                    // The flag is true only for the string "0". Any other string, or a value
                    // getString does not return as a string, makes it false.
                    view.isShowSelectedByTask = cloud.getString(COMPLETE_SELECT) == "0"
                if (filter == DMDocFilters.TASK && cloud.has(ROW_NUMBER))
                    // The same rule sets the row number flag, for the TASK view only.
                    view.isShowRowNumber = cloud.getString(ROW_NUMBER) == "0"
            }
            // Saves every filter's view, changed or not.
            settingsManager.saveDocViews(filter, view, general)
        }
    }

    private fun saveCloudOnlineCatalog(cloud: CloudSettings) {
        val catalog = settingsManager.onlineCatalog()
        cloud.getString(CloudSettingsNameConst.Integration.RATE_GOODS_ID)?.let { catalog.rateGoodsId = it }
        cloud.getString(CloudSettingsNameConst.Integration.NATIONAL_CATALOG_API_KEY)?.let { catalog.nationalCatalogApiKey = it }
        settingsManager.saveOnlineCatalog(catalog)
    }

    private fun saveCloudPack(cloud: CloudSettings) {
        val pack = settingsManager.pack()
        cloud.getString(CloudSettingsNameConst.Docs.PREFIX)?.let { pack.prefix = it }
        cloud.getInt(CloudSettingsNameConst.Docs.NUMBER)?.let { pack.number = it }
        settingsManager.savePack(pack)
    }

    /**
     * This merges, unlike the JSON path, which replaces the whole list. Only click types with a
     * usable cloud value are changed or added; the others stay.
     */
    private fun saveCloudQuickActions(cloud: CloudSettings) {
        val clicks = listOf(
            ClickType.ON_CLICK to CloudSettingsNameConst.Docs.ON_CLICK,
            ClickType.ON_LONG_CLICK to CloudSettingsNameConst.Docs.ON_LONG_CLICK,
            ClickType.ON_DOUBLE_CLICK to CloudSettingsNameConst.Docs.ON_DOUBLE_CLICK,
            ClickType.ON_ENTER_CLICK to CloudSettingsNameConst.Docs.ON_ENTER_CLICK,
        )
        // With no click key at all, the stored actions are not even loaded.
        if (clicks.none { cloud.has(it.second) }) return
        val actions = settingsManager.docArtQuickActions().toMutableList()
        clicks.forEach { (clickType, key) ->
            val action = cloud.getInt(key)?.let { QuickActionType.getBySharedSettingId(it) } ?: return@forEach
            val existing = actions.firstOrNull { it.clickType == clickType }
            // An existing entry is changed in place in the loaded list. A click type without an
            // entry gets a new one appended at the end.
            if (existing != null) existing.action = action
            else actions.add(DocArtQuickActionSettingsEntity().apply {
                this.clickType = clickType
                this.action = action
            })
        }
        settingsManager.saveDocArtQuickActions(actions)
    }

    private fun saveCloudLanguage(cloud: CloudSettings) {
        val language = settingsManager.language()
        cloud.getInt(CloudSettingsNameConst.Languages.LANGUAGE)?.let { id -> Language.getById(id)?.let { language.language = it } }
        cloud.getBoolean(CloudSettingsNameConst.Languages.IS_BUTTON_ON_AUTH_FORM)?.let { language.isShowButtonInSignIn = it }
        settingsManager.saveLanguage(language)
    }

    private fun saveCloudSounds(cloud: CloudSettings) {
        // Each sound type maps to its own flag, which is null when the key is missing.
        val flags = with(CloudSettingsNameConst.Notifications) {
            mapOf(
                SoundType.SCANNER_OK to cloud.getBoolean(IS_SCANNING_NOTIFICATION),
                SoundType.SUCCESS_SCAN to cloud.getBoolean(IS_ROW_WRITING_NOTIFICATION),
                SoundType.SUCCESS_ROW to cloud.getBoolean(IS_ROW_EXECUTING_NOTIFICATION),
                SoundType.SUCCESS_CELL to cloud.getBoolean(IS_CELL_EXECUTION_NOTIFICATION),
                SoundType.SUCCESS_DOC to cloud.getBoolean(IS_DOC_EXECUTION_NOTIFICATION),
                SoundType.NEW_DATA to cloud.getBoolean(IS_NEW_DATA_NOTIFICATION),
                SoundType.UPDATE_ROWS to cloud.getBoolean(IS_ROW_REFRESHING_NOTIFICATION),
                SoundType.ERROR to cloud.getBoolean(IS_ERROR_NOTIFICATION),
                SoundType.OTHER_NOTIFICATION to cloud.getBoolean(IS_NOTIFICATION),
                SoundType.SUCCESS_OPERATION to cloud.getBoolean(IS_SUCCESSFUL_NOTIFICATION),
            )
        }
        // When no sound key is present, the sound list is not loaded or saved.
        if (flags.values.all { it == null }) return
        val sounds = settingsManager.sounds()
        // Only sounds already in the stored list change. A type with a flag but no stored sound is
        // not added, and a type whose flag is null keeps its state.
        sounds.forEach { sound -> flags[sound.type]?.let { sound.isEnabled = it } }
        settingsManager.saveSounds(sounds)
    }

    /**
     * Each block is looked up fresh and skipped whole when the lookup fails. The results of the
     * dashboard use cases called here are not checked.
     */
    private suspend fun saveCloudDashboard(cloud: CloudSettings) {
        // Saves a new DashboardSettingsEntity built from this flag alone, not a changed copy of
        // the stored one.
        cloud.getBoolean(CloudSettingsNameConst.Dashboard.IS_SHOW_DASHBOARD)?.let {
            settingsManager.saveDashboard(DashboardSettingsEntity(useDashboard = it))
        }

        // The docs widget list and the block's activity are both applied only if the block could
        // be loaded.
        getBlock(DashboardBlockCategory.DOCS)?.let { block ->
            cloud.getBoolean(CloudSettingsNameConst.Dashboard.IS_SHOW_DASHBOARD_DOCS)?.let { setBlockActivity(block, it) }
            // Виджеты документов: идентификаторы типов через запятую, в порядке отображения.
            cloud.getIntList(CloudSettingsNameConst.Dashboard.DASHBOARD_DOCS)?.let { ids ->
                val types = ids.mapNotNull { DashboardWidgetType.getBySharedSettingId(it) }.distinct()
                // Widgets whose type is not listed are deleted, so an empty value removes every
                // docs widget.
                block.widgets.orEmpty().filter { it.type !in types }.forEach {
                    deleteWidgetUseCase.run(DeleteWidgetFromBlockByIdUseCase.Params(blockId = block.id, widgetId = it.id))
                }
                // Types come from the block as loaded before the deletes, which removed only
                // unlisted types. Listed types not yet present are added in list order, and kept
                // widgets are not reordered. Example: block A,B with list C,A deletes B and adds
                // C.
                val existing = block.widgets.orEmpty().map { it.type }
                types.filter { it !in existing }.forEach {
                    addWidgetUseCase.run(AddWidgetToDashboardBlockByTypeUseCase.Params(blockId = block.id, widgetType = it))
                }
            }
        }

        // Block activity is set first; the element flags below go to the block's favorite
        // operations widget.
        getBlock(DashboardBlockCategory.FAVORITE_OPERATIONS)?.let { block ->
            cloud.getBoolean(CloudSettingsNameConst.Dashboard.IS_SHOW_DASHBOARD_FAVORITE_ACTIONS)?.let { setBlockActivity(block, it) }
            val keys = with(CloudSettingsNameConst.Dashboard) {
                listOf(
                    IS_SHOW_DASHBOARD_QUICK_ACCESS, IS_SHOW_DASHBOARD_CHECKING_KM, IS_SHOW_DASHBOARD_SCAN,
                    IS_SHOW_DASHBOARD_SEARCH_RFID, IS_SHOW_DASHBOARD_PRINTING
                )
            }
            // Element flags are handled only if one of the five keys holds a boolean. Otherwise
            // the widget is neither looked up nor added.
            if (keys.any { cloud.getBoolean(it) != null }) {
                // May first add the widget to the block when it is missing; see getWidgetParams.
                val params = getWidgetParams<DashboardWidgetParams.FavoriteOperations>(block, DashboardWidgetType.FAVORITE_OPERATIONS)
                if (params != null) {
                    // Each element keeps its own state unless its key holds a boolean, in which
                    // case only isVisible is replaced.
                    fun WidgetUsualElement.visible(key: String) = cloud.getBoolean(key)?.let { copy(isVisible = it) } ?: this
                    val newParams = with(CloudSettingsNameConst.Dashboard) {
                        params.copy(
                            fastAccess = params.fastAccess.visible(IS_SHOW_DASHBOARD_QUICK_ACCESS),
                            checkKi = params.checkKi.visible(IS_SHOW_DASHBOARD_CHECKING_KM),
                            scanner = params.scanner.visible(IS_SHOW_DASHBOARD_SCAN),
                            rfidSearch = params.rfidSearch.visible(IS_SHOW_DASHBOARD_SEARCH_RFID),
                            printTickets = params.printTickets.visible(IS_SHOW_DASHBOARD_PRINTING),
                        )
                    }
                    // The whole params object is sent, with untouched elements carried over from
                    // the loaded widget.
                    reloadFavoriteOperationWidgetUseCase.run(UpdateFavoriteOperationsWidgetParamsUseCase.Params(newParams))
                }
            }
        }

        // Only the activity of this block and the load-data element of its widget come from the
        // cloud.
        getBlock(DashboardBlockCategory.QUICK_ACTIONS)?.let { block ->
            cloud.getBoolean(CloudSettingsNameConst.Dashboard.IS_SHOW_DASHBOARD_QUICK_ACTIONS)?.let { setBlockActivity(block, it) }
            cloud.getBoolean(CloudSettingsNameConst.Dashboard.IS_SHOW_DASHBOARD_UPLOADING_DATA)?.let { isVisible ->
                val params = getWidgetParams<DashboardWidgetParams.QuickActions>(block, DashboardWidgetType.QUICK_ACTIONS)
                // A null here means the widget could not be found even after being added, and
                // nothing is sent.
                if (params != null) {
                    reloadQuickActionsWidgetUseCase.run(
                        UpdateQuickActionsWidgetParamsUseCase.Params(params.copy(loadData = params.loadData.copy(isVisible = isVisible)))
                    )
                }
            }
        }
    }

    /**
     * Passes only the block id and the flag; the use case result is dropped.
     */
    private suspend fun setBlockActivity(block: DashboardBlock, isVisible: Boolean) {
        setDashboardBlockActivityUseCase.run(SetDashboardBlockActivityByBlockIdUseCase.Params(isVisible = isVisible, blockId = block.id))
    }

    /** Параметры виджета блока; если виджета нет, он сначала добавляется в блок. */
    private suspend inline fun <reified T : DashboardWidgetParams> getWidgetParams(
        block: DashboardBlock,
        type: DashboardWidgetType
    ): T? {
        // The first widget whose params are of type T wins. T is reified so that the as? check can
        // see the type at run time.
        block.widgets?.firstNotNullOfOrNull { it.params as? T }?.let { return it }
        // Adding a widget does not change the block object held here, so the block is fetched
        // again by category and searched anew. The result is null if the widget is still absent or
        // the lookup fails.
        addWidgetUseCase.run(AddWidgetToDashboardBlockByTypeUseCase.Params(blockId = block.id, widgetType = type))
        return getBlock(block.category)?.widgets?.firstNotNullOfOrNull { it.params as? T }
    }

    // endregion Cloud settings
}
