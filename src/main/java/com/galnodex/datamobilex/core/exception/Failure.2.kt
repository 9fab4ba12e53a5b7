package com.galnodex.datamobilex.core.exception

/**
 * Sealed, so a when over the direct subclasses is exhaustive. The exception is null for cases that
 * carry no cause.
 */
sealed class Failure (val exception: Throwable?) {

    /**
     * Marker shared by license rejections in different branches, so callers can test "is
     * Failure.RejectedByLicense" wherever the case sits in the hierarchy.
     */
    interface RejectedByLicense

    /**
     * Ошибки работы приложения
     */
    sealed class App(exception: Throwable? = null) : Failure(exception) {
        /**
         * Passes no exception, so its cases always have a null exception.
         */
        sealed class AccessDenied : App() {
            object ByRoot : AccessDenied()
        }
    }

    /**
     * Ошибки связанные с подготовкой документа или его созданием
     */
    sealed class CreateDoc(exception: Throwable? = null) : Failure(exception) {
        sealed class ParamsNotFilled(exception: Throwable? = null) : CreateDoc(exception) {
            object Multiple : ParamsNotFilled()
            object Client : ParamsNotFilled()
            object WarehousePrimary : ParamsNotFilled()
            object WarehouseSecondary : ParamsNotFilled()
        }
    }

    /**
     * Ошибки обмена данными
     */
    sealed class Exchange(exception: Throwable? = null) : Failure(exception) {
        object FileIsEmpty : Exchange()
        class FileNotFound(exception: Throwable) : Exchange(exception)
        class Storage(exception: Throwable) : Exchange(exception)
        class Ftp(exception: Throwable) : Exchange(exception)
        class LocalStorage(exception: Throwable? = null) : Exchange(exception)
        class YandexDisk(exception: Throwable) : Exchange(exception)
        sealed class Bpo(exception: Throwable? = null) : Exchange(exception) {
            class StopServer(exception: Throwable) : Bpo(exception)
            class TimeoutExpired(exception: Throwable) : Bpo(exception)
        }
        class LoadDataFromLocalStorage(exception: Throwable) : Exchange(exception)
        class LoadDataFromYandexDiskStorage(exception: Throwable) : Exchange(exception)
        class LoadDataFromYandexDiskUnreachable(exception: Throwable? = null) : Exchange(exception)
        class LoadDataFromFtp(exception: Throwable) : Exchange(exception)

        class GetArts(exception: Throwable) : Exchange(exception)
        class LoadDocs(exception: Throwable) : Exchange(exception)
        /**
         * A class without parameters: each instance is a distinct object with a null exception,
         * and equality is by identity.
         */
        class UnloadDocFailCauseRemoteResponse() : Exchange()
        class UnloadDoc(exception: Throwable) : Exchange(exception)
        object NoBrowserToAuthOnYandexDisk : Exchange()
        object ErrorConnectToYandexDisk : Exchange()
        class OpenFileError(exception: Throwable) : Exchange(exception)
        object ErrorConnectToFtp : Exchange()
        /**
         * A data object gets a readable toString; the plain objects here compare by identity,
         * which is enough for singletons.
         */
        data object XlsFileIncorrectFormat : Exchange()
    }

    /**
     * Abstract rather than sealed, so a when over Failure needs an else branch, and subclasses may
     * be declared outside this file.
     */
    abstract class FeatureFailure(exception: Throwable? = null) : Failure(exception) {
        class BackupError(exception: Throwable) : FeatureFailure(exception)
        object BarcodeDuplicatesInPalletFailure : FeatureFailure()
        object ArtNotFoundFailure : FeatureFailure()
        sealed class BarcodeGenerationFailure(exception: Throwable? = null) : FeatureFailure(exception) {
            object BarcodeIsEmpty : BarcodeGenerationFailure()
            class UnknownFailure(exception: Throwable) : BarcodeGenerationFailure(exception)
        }

        sealed class Art(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Built through Art() without an exception, so the exception is always null.
             */
            sealed class JoinBarcode : Art() {
                object RejectedByLicense : Failure.RejectedByLicense, JoinBarcode()
            }

            sealed class CreateArt : Art() {
                object RejectedByLicense : CreateArt(), Failure.RejectedByLicense
            }

            sealed class CheckNew : Art() {
                object NoRightToCreateBarcode : CheckNew()
            }
        }
        sealed class ArtCardBarcodeScan : FeatureFailure() {
            /**
             * Equality compares the barcode. The barcode is null when none is supplied.
             */
            data class ArtNotFound(val barcode: String? = null) : ArtCardBarcodeScan()
            object RejectedByLicense : ArtCardBarcodeScan(), Failure.RejectedByLicense
        }
        sealed class ArtChars(exception: Throwable? = null) : FeatureFailure(exception) {
            object ArtCharsNotLoaded : ArtChars()
        }

        object ArtBarcodeScannedOnEnterSn: FeatureFailure()
        sealed class AppProfiles(exception: Throwable? = null) : FeatureFailure(exception) {
            object CantCreateDefaultProfile : AppProfiles()
            class CantLoadAppProfiles(exception: Throwable) : AppProfiles(exception)
            class AppProfilesPreferencesFailure(exception: Throwable? = null) : AppProfiles(exception)
            object AppProfileAlreadyExist : AppProfiles()
            object CreateError : AppProfiles()
            object UpdateError : AppProfiles()
            object DeleteError : AppProfiles()
            object InvalidName : AppProfiles()
        }
    }
}
