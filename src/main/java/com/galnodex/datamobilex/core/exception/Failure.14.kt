package com.galnodex.datamobilex.core.exception

/**
 * Sealed, so a `when` over Failure can be exhaustive, and each new subclass must be handled there.
 * The cause is private, so only code inside this class body can read it.
 */
sealed class Failure(private val exception: Throwable?) {

    // Exception
    object ExceptionFailure : GeneralFailure()

    object ServiceTerminateNotAllowedFailure : GeneralFailure()

    // SQLite
    class SQLiteInitFailure(exception: Throwable) : GeneralFailure(exception)
    class SQLiteWorkFailure(exception: Throwable) : GeneralFailure(exception)
    class SQLiteUpdateFailure(exception: Throwable) : GeneralFailure(exception)
    class SQLiteResetFailure(exception: Throwable) : GeneralFailure(exception)

    // Shared preferences
    class SharedPreferencesInitFailure(exception: Throwable) : GeneralFailure(exception)
    class SharedPreferencesWorkFailure(exception: Throwable) : GeneralFailure(exception)

    //Scanner network

    object ScannerNetworkNotAvailableFailure : ScannerNetworkFailure()
    object DisconnectFailure : ScannerNetworkFailure()

    // ScannerNetwork wifiap
    object ActivateWiFiApFailure : ScannerNetworkFailure()

    // ScannerNetwork IClient
    object SendFilesFailure : ScannerNetworkFailure()
    object SendDbFailure : ScannerNetworkFailure()
    object PushScanEventFailure : ScannerNetworkFailure()
    object PullFailure : ScannerNetworkFailure()

    // ScannerNetwork Server
    object StartServerFailure : ScannerNetworkFailure()
    object StopServerFailure : ScannerNetworkFailure()
    object ReceiveFilesFailure : ScannerNetworkFailure()
    object ReceiveDataManagerSuchTableNotFound : ScannerNetworkFailure()
    object ReceiveDataManagerInsertFailure : ScannerNetworkFailure()
    object ReceiveDataManagerException : ScannerNetworkFailure()

    object MobileNetworkNotAvailableFailure : MobileNetworkFailure()

    // YandexDiskProvider
    object YandexDiskExceptionFailure : YandexDiskFailure()
    object YandexDiskAuthFailure : YandexDiskFailure()
    object YandexDiskFolderNotFoundFailure : YandexDiskFailure()
    object YandexDiskCreateFolderFailure : YandexDiskFailure()
    object YandexDiskUploadFailure : YandexDiskFailure()
    object YandexDiskDownloadFailure : YandexDiskFailure()
    object YandexDiskGetFileListFailure : YandexDiskFailure()

    // Exports / Import
    class ExportUnknownConfigItem(exception: Throwable) : ExportsFailure(exception)
    object JsonToSettingsImportParsingFailure : ExportsFailure()
    object JsonToSettingsExportParsingFailure : ExportsFailure()
    object SettingsExportToJsonFailure : ExportsFailure()
    object TaskSessionExportFailure : ExportsFailure()
    object SimpleDocExportFailure : ExportsFailure()
    object GetHashFailure : ExportsFailure()
    object HashNotEqualsFailure : ExportsFailure()
    object DocContentPullFailure : ExportsFailure()
    object TaskSessionApplyPatchesFailure : ExportsFailure()
    object ParsingDocPackFailure : ExportsFailure()
    object JsonToObjectFailure : ExportsFailure()





    // Network
    object UnexpectedRequestError : NetworkFailure()
    object ConnectionError : NetworkFailure()
    class ServerError(val message: String?) : NetworkFailure()
    /**
     * A data class, so two instances are equal when their policy strings match.
     */
    data class RejectedByProfileSettingsFailure(val policy: String) : NetworkFailure()
    object ConnectionErrorLoginOnScanner : NetworkFailure()
    object ConnectionErrorWhileScanning : NetworkFailure()
    object ConnectionErrorWhileGetHotkeys : NetworkFailure()
    object ConnectionErrorWhileGetDataList : NetworkFailure()
    object ConnectionErrorWhileGetPrintTemplates : NetworkFailure()

    // QR-Scanner
    class QrScannerInitFailure : QrScannerFailure()

    // FEATURES FAILURE
    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        object FileCouldNotBeDecrypted : FeatureFailure()

        object IncorrectBarcodeLengthFailure : FeatureFailure()

        class JsonToSettingsImportFailure(exception: Throwable) : FeatureFailure(exception)

        class OnDocScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtMarkingScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtEgaisScan(exception: Throwable) : FeatureFailure(exception)
        // Each call creates a new instance that is never `==` to another one, so match it with
        // `is`.
        class OnArtEgaisScanNotFound() : FeatureFailure()

        class GetSelectedQtyGroupRows(exception: Throwable? = null) : FeatureFailure(exception)

        data class PackAlreadyScannedFailure(val packBarcode: String) : FeatureFailure()

        object GetYandexDiskTokenFailure : FeatureFailure()

        object IncorrectOrUnsupportedCISFailure : FeatureFailure()

        object IncorrectBarcodeFormatFailure : FeatureFailure()

        object NotAllRequiredSnTypesFoundFailure : FeatureFailure()

        object NoEndpointForThisProfileType : FeatureFailure()

        object NationalCatalogAuthorizationFail : FeatureFailure()

        object NationalCatalogEmptyApiKey : FeatureFailure()

        object NationalCatalogError : FeatureFailure()

        object LogoutRejected : FeatureFailure()

        sealed class FastAccess(exception: Throwable? = null) : FeatureFailure(exception) {

            /**
             * As a data object, its toString prints just the name instead of an identity hash.
             */
            data object NetworkConnection : FastAccess()

            data object ArtNotFound : FastAccess()

            data object DataIsEmpty : FastAccess()

            class Error(exception: Throwable) : FastAccess(exception)

            data object FunctionListError : FastAccess()

            data object ScanBeforeFinishGetData : FastAccess()

            data class SuchFunctionAlreadyExists(
                val name: String,
                val function: String,
            ) : FastAccess()

            /**
             * Implements the RejectedByLicense marker so callers can detect a license rejection
             * with one `is` check, whichever branch of the hierarchy produced it.
             */
            class NotAllowLicense(val message: String) :
                FastAccess(), RejectedByLicense

        }

        sealed class Hints(exception: Throwable? = null) : FeatureFailure(exception) {
            data object NotImplemented : Hints()
        }

        // Unlike the other feature branches, the cause here is required, so every migration
        // failure carries a non-null exception.
        sealed class MigrateSettings(exception: Throwable) : FeatureFailure(exception) {
            class Hotkeys(exception: Throwable) : MigrateSettings(exception)
            class CanMigrateProfileToSettings(exception: Throwable) : MigrateSettings(exception)
        }

        // Takes no constructor parameter, so these failures never carry a cause.
        sealed class GenerateBarcode : FeatureFailure() {
            object RequiredOnlineProfile : GenerateBarcode()
            /**
             * This nested name shadows the Failure.RejectedByLicense marker inside
             * GenerateBarcode. This class does not implement the marker, so an `is
             * Failure.RejectedByLicense` check never matches it.
             */
            data class RejectedByLicense(val licenseName: String) : GenerateBarcode()
            object UnitNotSelected : GenerateBarcode()
            object IncorrectCoef : GenerateBarcode()
        }

        sealed class Gs1Parsing(exception: Throwable? = null) : FeatureFailure(exception) {
            class ParsingError(exception: Throwable) : Gs1Parsing(exception)
            object TagsDuplicated : Gs1Parsing()
        }
    }

    /**
     * Marker interface with no members. Mix it into any Failure subclass whose cause is a license
     * restriction.
     */
    interface RejectedByLicense

}
