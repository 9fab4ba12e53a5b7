/*
 * Holds optional configuration values grouped by area. The outer class has one nullable reference
 * per group, and each group is a nested class of nullable mutable properties. Every property
 * starts as null, so a new instance carries no settings until something assigns them; no code here
 * reads, checks or fills them. Readers go from the outer object into a group and then to a field,
 * and must handle null at both steps, because a missing group and a present group with an unset
 * field are separate states. PushNotificationsSettings is the only data class; every other type
 * here compares by identity.
 */
package com.galnodex.datamobilex.domain.entities.settings

import com.galnodex.datamobilex.common.enums.AccountingExchangeType
import com.galnodex.datamobilex.common.enums.AppOrientation
import com.galnodex.datamobilex.common.enums.AppSettingsExchangeType
import com.galnodex.datamobilex.common.enums.AppUpdateExchangeType
import com.galnodex.datamobilex.common.enums.AttributeSource
import com.galnodex.datamobilex.common.enums.AuthenticationType
import com.galnodex.datamobilex.common.enums.AutoloadBooksType
import com.galnodex.datamobilex.common.enums.CommitArtScanAction
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.enums.Encoding
import com.galnodex.datamobilex.common.enums.InputFieldsType
import com.galnodex.datamobilex.common.enums.LoadDocsMode
import com.galnodex.datamobilex.common.enums.OfflineModeActivationType
import com.galnodex.datamobilex.common.enums.OpenOnRunAppForms
import com.galnodex.datamobilex.common.enums.PrintDocAction
import com.galnodex.datamobilex.common.enums.PrintLabelQty
import com.galnodex.datamobilex.common.enums.PrintingControlSymbol
import com.galnodex.datamobilex.common.enums.PrintingType
import com.galnodex.datamobilex.common.enums.SoftScannerButtonMode
import com.galnodex.datamobilex.common.enums.SystemDataExchangeType
import com.galnodex.datamobilex.common.enums.TemplateGroupingType
import com.galnodex.datamobilex.common.enums.TextOverflowMode
import com.galnodex.datamobilex.common.enums.TypeLoadPhoto
import com.galnodex.datamobilex.common.enums.WebProtocol
import com.galnodex.datamobilex.common.enums.WebProtocolScheme
import com.galnodex.datamobilex.common.helpers.GS1FullParser
import com.galnodex.datamobilex.common.obj.GS1Tags
import com.galnodex.datamobilex.common.terminals.ScannerProvider
import com.galnodex.datamobilex.domain.entities.FastAccessEntity

/**
 * Each group reference is independent: assigning one never creates or changes another, and nothing
 * in this class keeps two groups consistent with each other.
 */
class SharedSettingsEntity {
    /**
     * Unlike the two exchange properties after it, this name has no Shared prefix, so any lookup
     * by property name must use it exactly as written.
     */
    var accountExchange: SharedAccountingExchange? = null
    var sharedAppUpdateExchange: SharedAppUpdateExchange? = null
    var sharedSystemDataExchange: SharedSystemDataExchange? = null
    var gs1: Gs1? = null
    var dashboard: Dashboard? = null
    var docViews: DocViews? = null
    var common: Common? = null
    var language: Language? = null
    var device: Device? = null
    var template: Template? = null
    var db: Db? = null
    var fastAccess: FastAccess? = null
    var buttons: Buttons? = null
    var docs: Docs? = null
    var logging: Logging? = null
    var egais: Egais? = null
    var hardware: Hardware? = null
    var printing: Printing? = null
    var printLabel: PrintLabel? = null
    var pack: Pack? = null
    var barcodeTemplates: BarcodeTemplates? = null
    var quickActions: QuickActions? = null
    var sound: Sound? = null
    var onlineCatalog: OnlineCatalog? = null
    var art: Art? = null

    /**
     * The type field holds an AccountingExchangeType, and online, bpo, ftp and yaDisk each hold a
     * separate transport block. All four blocks can be set at once, and nothing here ties the
     * filled-in block to the chosen type.
     */
    class SharedAccountingExchange {
        var type: AccountingExchangeType? = null
        var encodingLoad: Encoding? = null
        var encodingUnload: Encoding? = null
        var online: SharedAccountingExchangeOnlineSettings? = null
        /**
         * Like every Boolean? here this has three states, true, false and null for not set; a
         * caller that turns null into false loses that difference.
         */
        var isUseEncodingBom: Boolean? = null
        var bpo: SharedAccountingExchangeBpoSettings? = null
        var ftp: SharedAccountingExchangeFtpSettings? = null
        var yaDisk: SharedAccountingExchangeYaDiskSettings? = null
        var canUnloadOfflineDocManyTimes: Boolean? = null

        /**
         * Certificate fields and username/password fields sit side by side, so authenticationType
         * and isUseCertificates are not checked against which credentials are actually filled in.
         */
        class SharedAccountingExchangeOnlineSettings {
            var endpoint: String? = null
            var isIgnoreRemoteSSLCertificates: Boolean? = null
            var isUseCertificates: Boolean? = null
            var certificateProtocol: WebProtocol? = null
            var certificatePassword: String? = null
            var password: String? = null
            /**
             * Neither timeout has a range check: zero or negative values can be stored, and null
             * stays separate from zero.
             */
            var writeTimeoutInSeconds: Int? = null
            var readTimeoutInSeconds: Int? = null
            var offlineModeActivationType: OfflineModeActivationType? = null
            var domain: String? = null
            var username: String? = null
            var webProtocolScheme: WebProtocolScheme? = null
            var authenticationType: AuthenticationType? = null
        }

        class SharedAccountingExchangeBpoSettings {
            var port: Int? = null
            var connectTimeoutInSeconds: Int? = null
            var responseTimeoutInSeconds: Int? = null
        }

        /**
         * The three exchange groups have FTP blocks with the same fields, but each block is its
         * own type and cannot be assigned to another group. Copying settings across groups means
         * copying each field.
         */
        class SharedAccountingExchangeFtpSettings {
            var endpoint: String? = null
            var login: String? = null
            var password: String? = null
            /**
             * Any Int fits here, including values outside the normal port range; nothing in this
             * class rejects them.
             */
            var port: Int? = null
            var isSnInPath: Boolean? = null
            var isUseFtps: Boolean? = null
            /**
             * This flag and isUseFtps are independent, so useImplicitFtps can be true while
             * isUseFtps is false; the class accepts that combination.
             */
            var useImplicitFtps: Boolean? = null
        }

        class SharedAccountingExchangeYaDiskSettings {
            var login: String? = null
            var isSnInPath: Boolean? = null
        }
    }

    class SharedAppUpdateExchange {
        var type: AppUpdateExchangeType? = null
        var ftp: SharedAppUpdateExchangeFtpSettings? = null
        var yaDisk: SharedAppUpdateExchangeYaDiskSettings? = null

        /**
         * Has the same fields as the accounting FTP block but is a separate type, so the two are
         * not interchangeable.
         */
        class SharedAppUpdateExchangeFtpSettings {
            var endpoint: String? = null
            var login: String? = null
            var password: String? = null
            var port: Int? = null
            var isSnInPath: Boolean? = null
            var isUseFtps: Boolean? = null
            var useImplicitFtps: Boolean? = null
        }

        class SharedAppUpdateExchangeYaDiskSettings {
            var login: String? = null
            var isSnInPath: Boolean? = null
        }
    }

    /**
     * Has only an unload encoding. The accounting group carries both encodingLoad and
     * encodingUnload, so code shared across groups cannot expect a load encoding here.
     */
    class SharedSystemDataExchange {
        var type: SystemDataExchangeType? = null
        var ftp: SharedSystemDataExchangeFtpSettings? = null
        var yaDisk: SharedSystemDataExchangeYaDiskSettings? = null
        var encodingUnload: Encoding? = null

        /**
         * Has the same shape as the other two FTP blocks but is a distinct type.
         */
        class SharedSystemDataExchangeFtpSettings {
            var endpoint: String? = null
            var login: String? = null
            var password: String? = null
            var port: Int? = null
            var isSnInPath: Boolean? = null
            var isUseFtps: Boolean? = null
            var useImplicitFtps: Boolean? = null
        }

        class SharedSystemDataExchangeYaDiskSettings {
            var login: String? = null
            var isSnInPath: Boolean? = null
        }
    }

    /**
     * The serial-number AI slots are typed GS1Tags, while the quantity and additional-barcode
     * slots are typed GS1FullParser.AII. A value from one pair cannot be stored in the other.
     */
    class Gs1 {
        var useGsParse: Boolean? = null
        var gs1AiSn: GS1Tags? = null
        var gs1AiSn2: GS1Tags? = null
        var gs1AiQty: GS1FullParser.AII? = null
        var additionalBarcodeAi: GS1FullParser.AII? = null
        var qtyDefaultLogic: Boolean? = null
        /**
         * No range is enforced, so zero or negative lengths can be stored.
         */
        var tag10Length: Int? = null
        var gs1AiIsPrefix: Boolean? = null
    }

    /**
     * Holds separate show flags for each dashboard area plus dashboardDocs as one free-form
     * String; this class does not define that string's format.
     */
    class Dashboard {
        var isShowDashboard: Boolean? = null
        var isShowDashboardDocs: Boolean? = null
        var isShowDashboardScan: Boolean? = null
        var isShowDashboardSearchRfid: Boolean? = null
        var isShowDashboardQuickAccess: Boolean? = null
        var isShowDashboardFavoriteActions: Boolean? = null
        var isShowDashboardQuickActions: Boolean? = null
        var isShowDashboardUploadingData: Boolean? = null
        var isShowDashboardCheckingKm: Boolean? = null
        var isShowDashboardPrinting: Boolean? = null
        var dashboardDocs: String? = null
    }

    /**
     * All five slots share the DocView type, so a single instance can sit in more than one slot.
     * Because DocView is mutable, editing it through one slot then changes what every slot holding
     * it sees.
     */
    class DocViews {
        var allData: DocView? = null
        var selected: DocView? = null
        var discrepancy: DocView? = null
        var lostSelect: DocView? = null
        var task: DocView? = null
    }

    /**
     * The identifiers idDocViewEntity, templateId and docId are each optional and are not checked
     * against one another. The rest are display flags.
     */
    class DocView {
        var idDocViewEntity: Int? = null
        var templateId: String? = null
        var docId: String? = null
        var filter: DMDocFilters? = null
        var isCanEdit: Boolean? = null
        var isShowBarcode: Boolean? = null
        var isShowSN: Boolean? = null
        var isShowKiz: Boolean? = null
        var isShowPrice: Boolean? = null
        var isShowCell: Boolean? = null
        var isShowPack: Boolean? = null
        var isShowSumOfRows: Boolean? = null
        var isShowSumOfAll: Boolean? = null
        var isShowBox: Boolean? = null
        var isShowSelected: Boolean? = null
        var isShowLimit: Boolean? = null
        var isShowEgaisAlcocode: Boolean? = null
        var isShowEgaisManufacturer: Boolean? = null
        var isShowEgaisImporter: Boolean? = null
        var isShowEgaisCapacity: Boolean? = null
        var isShowEgaisPercentAlco: Boolean? = null
        var isShowEgaisTypeAlco: Boolean? = null
        var isShowRowNumber: Boolean? = null
        var isShowLogRowsCount: Boolean? = null
        var isShowLogRowCountSum: Boolean? = null
        var isShowLogQtySum: Boolean? = null
        var isShowLostSelect: Boolean? = null
        var isShowTaskSelected: Boolean? = null
        var isShowTaskComment: Boolean? = null
        /**
         * The ten attribute flags are separate numbered properties rather than a list, so code
         * that handles all of them must name each one.
         */
        var isShowAttr1DocViewEntity: Boolean? = null
        var isShowAttr2DocViewEntity: Boolean? = null
        var isShowAttr3DocViewEntity: Boolean? = null
        var isShowAttr4DocViewEntity: Boolean? = null
        var isShowAttr5DocViewEntity: Boolean? = null
        var isShowAttr6DocViewEntity: Boolean? = null
        var isShowAttr7DocViewEntity: Boolean? = null
        var isShowAttr8DocViewEntity: Boolean? = null
        var isShowAttr9DocViewEntity: Boolean? = null
        var isShowAttr10DocViewEntity: Boolean? = null
        var isShowArtAdditionPrice1: Boolean? = null
        var isShowArtAdditionPrice2: Boolean? = null
        var isShowArtAdditionPrice3: Boolean? = null
    }

    /**
     * Mixes enums, plain numbers and nested setting objects; each nested reference can be null
     * even when Common itself is present.
     */
    class Common {
        var appOrientation: AppOrientation? = null
        var currency: String? = null
        var errorDisplayDuration: NotificationDuration? = null
        var loadDocsMode: LoadDocsMode? = null
        var statusSystemPanels: StatusSystemPanelsEntity? = null
        var isShowIndicatorServerState: Boolean? = null
        var daysBeforeAutoDeleteArtImages: Int? = null
        var isNeedAutoDeleteArtImages: Boolean? = null
        var filterLastNameDocChoiceSelectedArt: String? = null
        var isUseVibration: Boolean? = null
        var isUseSound: Boolean? = null
        var isSearchArtByBarcode: Boolean? = null
        var isShowArtInfoOnFormInputSN: Boolean? = null
        var isNeedVerifyKmBarcodeFormat: Boolean? = null
        var isNeedExportScannerData: Boolean? = null
        var isLoadDocsWithSwipe: Boolean? = null
        var isLoadRowsWithDoc: Boolean? = null
        var terminalName: String? = null
        var isOpenCameraAgain: Boolean? = null
        var typeLoadPhoto: TypeLoadPhoto? = null
        var isUseBatchLoadingMode: Boolean? = null
        var isUseSecondarySN: Boolean? = null
        var isUsePartialUPL: Boolean? = null
        var hoursToDeleteUnloadedDocs: Int? = null
        var isUsePriceCheckerMode: Boolean? = null
        var autoloadBooksType: AutoloadBooksType? = null
        var loggerKeepDataInDays: Int? = null
        var appSettingsExchangeType: AppSettingsExchangeType? = null
        var artNameOverflowMode: TextOverflowMode? = null
        var powerSavingMode: PowerSavingMode? = null
        var softScannerButtonMode: SoftScannerButtonMode? = null
        /**
         * Portrait and landscape positions are four independent Ints. One orientation's pair can
         * be set while the other stays null, and no bounds are applied.
         */
        var softScannerButtonPosXPortrait: Int? = null
        var softScannerButtonPosYPortrait: Int? = null
        var softScannerButtonPosXLandscape: Int? = null
        var softScannerButtonPosYLandscape: Int? = null
        var verifyKmByMask: Boolean? = null
        var pushNotifications: PushNotificationsSettings? = null
        var pollingIntervalDocsSec: Int? = null
        var isShowOnlyNumbersKeyboardOnBarcodeSearch: Boolean? = null

        /**
         * As a data class it gets equals, hashCode, toString and copy over these four constructor
         * properties. Because they are var, changing one after the object is used as a hash key
         * changes its hash code.
         */
        data class PushNotificationsSettings(
            var isNewDocsEnabled: Boolean? = null,
            var newDocsIntervalSeconds: Int? = null,
            var isNewBooksEnabled: Boolean? = null,
            var newBooksIntervalSeconds: Int? = null,
        )

        /**
         * A plain class, so two instances with equal flags are still not equal to each other.
         */
        class StatusSystemPanelsEntity {
            var isShowStatusBar: Boolean? = null
            var isShowNavigationBar: Boolean? = null
        }
    }

    class Device {
        var ignoreDoubleOfBarcode: Boolean? = null
        /**
         * This Int has no range check and is stored apart from ignoreDoubleOfBarcode; either can
         * be set without the other.
         */
        var ignoreDoubleOfBarcodeInterval: Int? = null
        var isBarcodeTypeAutoConvertEnabled: Boolean? = null
    }

    class Language {
        /**
         * Fully qualified because, inside this class, the simple name Language means the nested
         * Language class and not the enum.
         */
        var language: com.galnodex.datamobilex.common.enums.Language? = null
        var isLanguageButtonOnAuthForm: Boolean? = null
    }

    class Template {
        var isShowFilterInDoc: Boolean? = null
        var usePackConditionInDoc: Boolean? = null
        var autoCommitPallet: Boolean? = null
        var autoCommitBox: Boolean? = null
        var manualEnterQty: Boolean? = null
        var templateGroupingType: TemplateGroupingType? = null
    }

    class Db {
        var isUseAutoExportDb: Boolean? = null
        var autoExportDbPath: String? = null
    }

    class FastAccess {
        /**
         * Null and an empty list are distinct states here, so callers must decide how each one is
         * handled.
         */
        var fastAccessList: List<FastAccessEntity>? = null
    }

    class Buttons {
        /**
         * Null and an empty list are distinct; nothing stops two entries from repeating the same
         * hotkey.
         */
        var hotKeys: List<Hotkey>? = null
        var remapping: ButtonsRemap? = null
    }

    /**
     * The four remap slots are independent Int? values, and nothing stops two of them from holding
     * the same key value.
     */
    class ButtonsRemap {
        var scanKey: Int? = null
        var rfidKey: Int? = null
        var enterKey: Int? = null
        var escapeKey: Int? = null
    }

    class Docs {
        var commitArtScanAction: CommitArtScanAction? = null
        var stepsUseWithArt: Boolean? = null
        var focusOnLastScanArt: Boolean? = null
        /**
         * Stored as a String apart from isUseChangePackBarcode, so the barcode and its enabling
         * flag can disagree.
         */
        var changePackBarcode: String? = null
        var isUseChangePackBarcode: Boolean? = null
        var unloadAllArtsWithDoc: Boolean? = null
        var canPackSkip: Boolean? = null
        var barcodeUnload: String? = null
        var skipQuantityForWeightArt: Boolean? = null
        var docFilterViewModeInMix: DocFilterViewModeInMix? = null
        var remainderInManualQty: Boolean? = null
        var isNeedUpdateArtRestAfterScan: Boolean? = null
        /**
         * No range is enforced, so a negative count can be stored.
         */
        var countDecimalSymbolsInQty: Int? = null
        var barcodeCreateDoc: String? = null
        var useBarcodeCreateDoc: Boolean? = null
        var isAutoFillingSingleSn: Boolean? = null
        var useLastSn: Boolean? = null
        var exitFromCellOnFinish: Boolean? = null
        var snInDocIsNotEmpty: Boolean? = null
        var isNotifyWhenDocFullyCompleted: Boolean? = null
        var isSearchRfidPack: Boolean? = null
        var useBarcodeUnload: Boolean? = null
        /**
         * A Set, so adding the same InputFieldsType twice keeps one entry; iteration order depends
         * on the Set implementation assigned.
         */
        var automaticOpenInputFields: Set<InputFieldsType>? = null
        var isDisableEditDocViewForUsers: Boolean? = null
        var useNotificationOnEgaisPartArt: Boolean? = null
        var canUploadToFrontol: Boolean? = null
        var moveDoneCellToEnd: Boolean? = null
        var moveRowDoneToEnd: Boolean? = null
        var frontolPrefixOpn: Int? = null
        var applyNewPrice: Boolean? = null
        var useSequenceScan: Boolean? = null
        var landscapeOptimization: Boolean? = null
        var showKeyboard: ShowKeyboard? = null
        /**
         * snLength has no range check and is independent of snSkipScreen and the other
         * serial-number flags.
         */
        var snLength: Int? = null
        var snSkipScreen: Boolean? = null
        var weightWithoutBarcodeCoeff: Boolean? = null
        var refreshDocContentAfterScan: Boolean? = null
        var limitScanBeforeManualQty: Int? = null
        var openingFormOnLogin: OpenOnRunAppForms? = null
        var openTemplateOnLoginId: String? = null
        var useDocDetailsUnloadPagination: Boolean? = null
        /**
         * The limit and useDocDetailsUnloadPagination can each be set without the other; a zero or
         * negative limit is not rejected.
         */
        var docDetailsUnloadPaginationLimit: Int? = null
        var canCollectUnregulatedPack: Boolean? = null
        var printDocAction: PrintDocAction? = null
        var printLabelQty: PrintLabelQty? = null
        var defaultInn: String? = null
    }

    class Logging {
        var isWriteNetworkLog: Boolean? = null
        var isLoggerEnabled: Boolean? = null
    }

    class Egais {
        var inn: String? = null
        var useAnticaptcha: Boolean? = null
        var anticaptcha: String? = null
        var password: String? = null
    }

    class Hardware {
        /**
         * The scanner vendor is limited to ScannerProvider.ScannerVendor values, while rfidVendor
         * is a plain String, so any text can go there.
         */
        var scannerVendor: ScannerProvider.ScannerVendor? = null
        var isUseScannerAsCursor: Boolean? = null
        var scannerCursorSensitivity: Int? = null
        var rfidVendor: String? = null
        var isUseRFID: Boolean? = null
    }

    class Printing {
        /**
         * Bluetooth and remote-connection fields are all present whatever type holds, so switching
         * type does not clear the fields of the other connection kind.
         */
        var type: PrintingType? = null
        var bluetoothDeviceMac: String? = null
        var bluetoothDeviceName: String? = null
        var remoteIp: String? = null
        var remotePort: Int? = null
        var remoteUsername: String? = null
        var remotePassword: String? = null
        var maskDoc: String? = null
        var maskInDoc: String? = null
        var maskArt: String? = null
        var isCheckPrice: Boolean? = null
        var isOnScanPrint: Boolean? = null
        var isPrintPrice: Boolean? = null
        var isKmPrint: Boolean? = null
        var kmPrinter: String? = null
        var maskKM: String? = null
        var isComplexPrint: Boolean? = null
        var maskPack: String? = null
        var controlSymbolGS1: PrintingControlSymbol? = null
        var maskDiscount: String? = null
        var isUseLineBreak: Boolean? = null
        var maskBarcodeCopy: String? = null
        var connectTimeoutSec: Int? = null
        /**
         * A plain String, unlike the Encoding enum used by the exchange groups, so the two
         * encoding settings cannot be compared or assigned directly.
         */
        var encoding: String? = null
        var isTsc: Boolean? = null
        var isNeedSaveFileToExchangeDir: Boolean? = null
        /**
         * No range is enforced on the row length; zero and negative values fit.
         */
        var maskRowLength: Int? = null
    }

    /**
     * Each label element has its own flag, and the numbered attribute and additional-price flags
     * are separate properties rather than a collection.
     */
    class PrintLabel {
        var isShowBarcode: Boolean? = null
        var isShowArtName: Boolean? = null
        var isShowArtAdditionalPrice1: Boolean? = null
        var isShowArtAdditionalPrice2: Boolean? = null
        var isShowArtAdditionalPrice3: Boolean? = null
        var isShowAttribute1: Boolean? = null
        var isShowAttribute2: Boolean? = null
        var isShowAttribute3: Boolean? = null
        var isShowAttribute4: Boolean? = null
        var isShowAttribute5: Boolean? = null
        var isShowAttribute6: Boolean? = null
        var isShowAttribute7: Boolean? = null
        var isShowAttribute8: Boolean? = null
        var isShowAttribute9: Boolean? = null
        var isShowAttribute10: Boolean? = null
        var isShowLimit: Boolean? = null
        var isShowUnit: Boolean? = null
        var isShowPrice: Boolean? = null
        var isShowPriceDiscount: Boolean? = null
    }

    /**
     * The prefix and number are stored separately; combining them into a pack code is left to
     * callers, and either one can be null alone.
     */
    class Pack {
        var prefix: String? = null
        var number: Int? = null
    }

    class BarcodeTemplates {
        var unloadFullBC: Boolean? = null
        var snIsPrefix: Boolean? = null
    }

    class QuickActions {
        /**
         * Null and an empty list are separate states, and the list type allows duplicate entries.
         */
        var actions: List<DocArtQuickActionSettingsEntity>? = null
    }

    class Sound {
        /**
         * Null and an empty list are separate states, and the list type allows duplicate entries.
         */
        var soundList: List<SoundSettingsEntity>? = null
    }

    class OnlineCatalog {
        /**
         * Both values are optional Strings with no format check in this class.
         */
        var rateGoodsId: String? = null
        var nationalCatalogApiKey: String? = null
    }

    /**
     * Holds ten numbered attribute strings and three additional-price strings, each as its own
     * property. The matching numbered show flags further down are set independently.
     */
    class Art {
        var attribute1: String? = null
        var attribute2: String? = null
        var attribute3: String? = null
        var attribute4: String? = null
        var attribute5: String? = null
        var attribute6: String? = null
        var attribute7: String? = null
        var attribute8: String? = null
        var attribute9: String? = null
        var attribute10: String? = null
        var additionalPrice1: String? = null
        var additionalPrice2: String? = null
        var additionalPrice3: String? = null


        /**
         * Three free-form String parameters with no format defined here.
         */
        var generateParam1: String? = null
        var generateParam2: String? = null
        var generateParam3: String? = null

        /**
         * attributeNameSource is an AttributeSource value and is stored apart from the attribute
         * strings above; nothing here connects the two.
         */
        var attributeNameSource: AttributeSource? = null

        /**
         * Each show flag is independent of its attribute string, so a flag can be true while the
         * matching attribute is null, and the reverse.
         */
        var showAttribute1: Boolean? = null
        var showAttribute2: Boolean? = null
        var showAttribute3: Boolean? = null
        var showAttribute4: Boolean? = null
        var showAttribute5: Boolean? = null
        var showAttribute6: Boolean? = null
        var showAttribute7: Boolean? = null
        var showAttribute8: Boolean? = null
        var showAttribute9: Boolean? = null
        var showAttribute10: Boolean? = null
        var showAdditionalPrice1: Boolean? = null
        var showAdditionalPrice2: Boolean? = null
        var showAdditionalPrice3: Boolean? = null
        var showRest: Boolean? = null
        var showPrice: Boolean? = null

    }
}
