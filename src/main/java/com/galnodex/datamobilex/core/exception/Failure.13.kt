package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.obj.Doc

/**
 * The cause is private, so only this class can read it; subclasses just pass it up. Being sealed,
 * a `when` over failures can be exhaustive.
 */
sealed class Failure(
    private val exception: Throwable? = null,
) {
    // Base failures
    /** Общая базовая ошибка */
    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {
        /**
         * This is a plain object: one instance, but toString shows no readable name.
         */
        object ExpectOnlineProfile : FeatureFailure()
        object ExchangeProfileIsNull : FeatureFailure()
        /** Ошибка экспорта [Settings] в json */
        class ExportSettingsToJsonFailure(exception: Throwable) : FeatureFailure(exception)

        /** Ошибки при работе с базой данных: запросы выполняемые непосредственно через Room */
        sealed class Database(exception: Throwable? = null) : FeatureFailure(exception) {

            data object DockIsBlocked : Database()
        }
        sealed class Barcode(exception: Throwable? = null) : FeatureFailure(exception) {
            data object NoData : Barcode()
            /**
             * Both handlers require a non-null cause. Matching HandleFailure also matches both of
             * them, and matching Barcode covers this whole group.
             */
            sealed class HandleFailure(exception: Throwable? = null) : Barcode(exception) {
                class HandleWithDefaultHandler(exception: Throwable) : HandleFailure(exception)
                class Common(exception: Throwable) : HandleFailure(exception)
            }
            sealed class SaveFailure(exception: Throwable? = null) : Barcode(exception) {
                /**
                 * This is a class with no fields, so each instance is a new object and `==`
                 * compares identity. Match it with `is`.
                 */
                class SaveCommon : SaveFailure()
                class SaveToBarcodesTable(exception: Throwable? = null) : SaveFailure(exception)
                class SaveToDocLineBarcodesTable(exception: Throwable? = null) : SaveFailure(exception)
            }
        }

        /** Ошибки при работе с полем Серия в таблице Barcodes */
        sealed class Series(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Series and InfoProduct both declare UpdateAll and Save, so qualify the names when
             * matching.
             */
            class UpdateAll(exception: Throwable? = null) : Series(exception)
            class Save(exception: Throwable? = null) : Series(exception)
        }

        /** Ошибки при работе с полем СрокГодности и Продукция в таблице Barcodes */
        sealed class InfoProduct(exception: Throwable? = null) : FeatureFailure(exception) {
            class UpdateAll(exception: Throwable? = null) : InfoProduct(exception)
            class Save(exception: Throwable? = null) : InfoProduct(exception)
        }

        sealed class DeleteDocPallets(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Both members are plain classes with no cause, so match them with `is`, not `==`.
             */
            class DeleteFromInsertedTable : DeleteDocPallets()
            class DeleteFromPallets : DeleteDocPallets()
        }

        /**
         * Data objects are single instances with readable toString, so `==` and `is` give the same
         * result.
         */
        data object ReadAccountRegScanarReportFailed : FeatureFailure()
        data object KizUsedOnPalletInDatabase : FeatureFailure()
        data object SsccUsedOnPalletInDatabase : FeatureFailure()
        data object PalletNotFoundInDatabase : FeatureFailure()

        /** Группа ошибок документов */
        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {

            /** Группа ошибок при работе с фотографиями */
            sealed class TakeDocPhoto(exception: Throwable? = null) : Document(exception) {
                /** Ошибки при создании фото */
                object CreatePhoto : TakeDocPhoto()
                /** Ошибки при сохранении фото */
                class SavePhoto(exception: Throwable? = null) : TakeDocPhoto(exception)
                /** Ошибки при отправке фото */
                class SendPhoto(exception: Throwable? = null) : TakeDocPhoto(exception)
            }

            /** Ошибка при взятии в обработку документа */
            object TakeToWorkFailed : Document()

            /** Группа ошибок при работе со сканированием тары */
            sealed class Tare(exception: Throwable? = null) : Document(exception) {
                /** Ошибка сканирования */
                class Error(exception: Throwable) : Tare(exception)

                /** Тара не найдена */
                data class NotFoundByBarcode(val barcode: String) : Tare()

                /**
                 * This group sits inside Tare, so a `when` branch on Tare catches these failures
                 * too.
                 */
                sealed class SelectFromInsert(exception: Throwable? = null) : Tare(exception) {
                    class Error(exception: Throwable) : SelectFromInsert(exception)
                    object NoArtsToBePlaced : SelectFromInsert()
                }
            }

            /** Базовая ошибка для фича поддонов конкретных документов  */
            sealed class UpdatePalletArts(exception: Throwable? = null) : Document(exception) {
                /**
                 * Unlike its siblings, Error requires a non-null cause.
                 */
                class Error(exception: Throwable) : UpdatePalletArts(exception)
                /** Карточка с кодом не найдена. */
                data class EgaisArtWithBarcodeNotFound(val barcodeFull: String) : UpdatePalletArts()
                /** Карточка с кодом присутствует несколько раз. */
                data class EgaisArtWithBarcodeMultipleEntries(val barcodeFull: String) : UpdatePalletArts()
                /** Отсканированный код маркировки уже имеется в поддоне. */
                data class MarkWasScanned(val barcodeFull: String) : UpdatePalletArts()

                object ScannedKizNotValid : UpdatePalletArts()

                object DocContainsKizFromGroupPack : UpdatePalletArts()
                object DocPackContainsArtWithoutBarcode : UpdatePalletArts()
            }
        }

        /** Ошибки при работе с поддонами */
        sealed class Pallet(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * SSCCAlreadyExists is a data class, so two instances with the same ssccFull are
             * equal.
             */
            sealed class Create(exception: Throwable? = null) : Pallet(exception) {
                /** Ошибка создания поддона */
                data object PalletCreateError : Create()
                /** Поддон с таким SSCC номером уже существует. */
                data class SSCCAlreadyExists(val ssccFull: String) : Create()
            }

            /**
             * Edit repeats Create's member names, but they are separate types.
             * Edit.PalletCreateError never matches Create.PalletCreateError, so name the parent in
             * every check.
             */
            sealed class Edit(exception: Throwable? = null) : Pallet(exception) {
                /** Ошибка создания поддона */
                data object PalletCreateError : Edit()
                /** Поддон с таким SSCC номером уже существует. */
                data class SSCCAlreadyExists(val ssccFull: String) : Edit()
            }
        }

        /** Ошибки при работе c функционалом проведения документа */
        sealed class DocumentsPerformDoc : FeatureFailure() {

            /**
             * This group passes no cause to FeatureFailure, so none of its failures can carry a
             * throwable.
             */
            object RequiredOnlineProfile : DocumentsPerformDoc()
            /**
             * This is a plain class, so two rejections of the same doc are not equal.
             */
            class RejectedByOnlineLiteLicense(val doc: Doc) : DocumentsPerformDoc()

            object DocIsPostponed : DocumentsPerformDoc()
        }

        /** Ошибка жизненного цикла модели */
        data class CanceledModelError(val model: Model) : Document()

        /** Документ в данный момент обрабатывает другое устройство. */
        data object AnotherDeviceIsProcessingDoc : FeatureFailure()

        /** Документ в данный момент обрабатывает другой пользователь на этом устройстве. */
        data object AnotherUserIsProcessingDoc : FeatureFailure()

        data object DocIsPerformedOrPerforming : FeatureFailure()

        /** Ошибки при работе с EGAIS */
        sealed class Egais(exception: Throwable? = null) : FeatureFailure(exception) {
            /** Ошибка получения данных для формирования ШК */
            object CantCreateBarcode : Egais()

            object NotCreatedEgaisArt : Egais()
            object NeedScanEan : Egais()
        }

        object EgaisArtNotFoundFailure : FeatureFailure()

        data object DataNotFound : FeatureFailure()
    }
}
