/*
 * Models application failures as one sealed tree of values, grouped by area: app, document
 * creation, exchange, feature flows, general, scanner network, exports, network, licence, main
 * (local database, remote calls, dictionaries), NFC and missing user rights. Each failure may hold
 * an optional Throwable that subclasses pass up through the base constructor, and
 * isCausedByException reports whether one was given. Licence rejections in many groups share the
 * RejectedByLicense marker, so one type check finds them wherever they sit. Two top-level
 * extensions decide, from a failure or from its exchange function, whether it counts as an
 * offline-mode trigger.
 */
package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.enums.ExchangeFunction
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.enums.TaskExceedAction
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocTaskSettings
import com.galnodex.datamobilex.core.licensing.LicenseType
import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer
import com.galnodex.datamobilex.core.remote.data.response.HandledRemoteException
import com.galnodex.datamobilex.domain.entities.CloudError
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * The exception a subclass passes up is stored here and read back through exception.
 * isCausedByException is just exception != null, so any failure built without a cause reports
 * false. A when over Failure is exhaustive once it names each direct subclass. Inside the abstract
 * bases, FeatureFailure, GeneralFailure and the other bases near the end, a when needs an else
 * branch because those bases are not sealed.
 */
sealed class Failure(open val exception: Throwable? = null) {
    /**
     * Marker with no members. Cases in several groups implement it, so a single is
     * Failure.RejectedByLicense check finds a licence rejection whatever group it belongs to.
     * Failures with licence-like names that do not implement it are not matched by that check.
     */
    interface RejectedByLicense

    /**
     * Ошибки работы приложения
     */
    sealed class App(exception: Throwable? = null) : Failure(exception) {
        /**
         * AccessDenied passes no exception. Its ByRoot is a different object from
         * License.Cloud.AccessDenied.ByRoot, so an is-check against one never matches the other.
         */
        sealed class AccessDenied : App() {
            object ByRoot : AccessDenied()
        }
    }

    /**
     * Ошибки связанные с подготовкой документа или его созданием
     */
    sealed class CreateDoc(exception: Throwable? = null) : Failure(exception) {
        /**
         * ParamsNotFilled forwards an optional exception, but none of its four cases supplies one.
         * All four are singletons, so callers can compare a returned failure with == or match it
         * with is.
         */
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
        /**
         * Exchange cases differ in whether a cause is present. The objects never carry one. The
         * classes whose constructor takes a non-null Throwable always do. LocalStorage and
         * LoadDataFromYandexDiskUnreachable may be built with or without one.
         */
        object FileIsEmpty : Exchange()
        class FileNotFound(exception: Throwable) : Exchange(exception)
        class Storage(exception: Throwable) : Exchange(exception)
        class Ftp(exception: Throwable) : Exchange(exception)
        class LocalStorage(exception: Throwable? = null) : Exchange(exception)
        class YandexDisk(exception: Throwable) : Exchange(exception)
        /**
         * Bpo has exactly two cases, StopServer and TimeoutExpired, and both require a cause. A
         * when on Bpo therefore needs no else branch.
         */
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
         * A class with no fields and no cause. Every construction yields a distinct instance that
         * is never == to another, so match it with is.
         */
        class UnloadDocFailCauseRemoteResponse() : Exchange()
        class UnloadDoc(exception: Throwable) : Exchange(exception)
        /**
         * NoBrowserToAuthOnYandexDisk, ErrorConnectToYandexDisk and ErrorConnectToFtp are
         * causeless singletons. By contrast, YandexDisk and Ftp above always wrap the Throwable
         * that occurred.
         */
        object NoBrowserToAuthOnYandexDisk : Exchange()
        object ErrorConnectToYandexDisk : Exchange()
        class OpenFileError(exception: Throwable) : Exchange(exception)
        object ErrorConnectToFtp : Exchange()
        /**
         * A data object, so its toString is the bare name XlsFileIncorrectFormat rather than a
         * class name with a hash.
         */
        data object XlsFileIncorrectFormat : Exchange()
    }

    /**
     * Unlike the other groups, FeatureFailure is abstract rather than sealed. A when over its
     * subtypes always needs an else branch, and further subclasses can be declared outside this
     * file. The base call defaults to no exception.
     */
    abstract class FeatureFailure(exception: Throwable? = null) : Failure(exception) {
        /**
         * BackupError, like every class here whose constructor takes a non-null Throwable, always
         * reports isCausedByException as true.
         */
        class BackupError(exception: Throwable) : FeatureFailure(exception)
        object BarcodeDuplicatesInPalletFailure : FeatureFailure()
        object ArtNotFoundFailure : FeatureFailure()
        /**
         * No earlier required form is left unfilled.
         */
        object AllPreviousFormsFilledIn : FeatureFailure()
        /**
         * Exactly two cases: BarcodeIsEmpty has no cause, and UnknownFailure requires one.
         */
        sealed class BarcodeGenerationFailure(exception: Throwable? = null) : FeatureFailure(exception) {
            object BarcodeIsEmpty : BarcodeGenerationFailure()
            class UnknownFailure(exception: Throwable) : BarcodeGenerationFailure(exception)
        }

        /**
         * Art groups three sealed branches: JoinBarcode, CreateArt and CheckNew. Art's constructor
         * accepts an exception, but none of their cases passes one.
         */
        sealed class Art(exception: Throwable? = null) : FeatureFailure(exception) {
            sealed class JoinBarcode : Art() {
                /**
                 * The supertype is written as Failure.RejectedByLicense because, inside
                 * JoinBarcode, the bare name would resolve to this object itself.
                 */
                object RejectedByLicense : Failure.RejectedByLicense, JoinBarcode()
            }

            sealed class CreateArt : Art() {
                /**
                 * Also implements the marker; its position in the supertype list, after the
                 * superclass, has no effect.
                 */
                object RejectedByLicense : CreateArt(), Failure.RejectedByLicense
            }

            sealed class CheckNew : Art() {
                /**
                 * NoRightToCreateBarcode does not implement RejectedByLicense, so licence checks
                 * do not match it.
                 */
                object NoRightToCreateBarcode : CheckNew()
            }
        }
        /**
         * ArtCardBarcodeScan passes no exception. ArtNotFound is a data class whose barcode
         * defaults to null. So ArtNotFound() equals another ArtNotFound(), and ArtNotFound("123")
         * differs from both.
         */
        sealed class ArtCardBarcodeScan : FeatureFailure() {
            data class ArtNotFound(val barcode: String? = null) : ArtCardBarcodeScan()
            object RejectedByLicense : ArtCardBarcodeScan(), Failure.RejectedByLicense
        }
        /**
         * ArtChars accepts an optional cause, but its only case, ArtCharsNotLoaded, passes none.
         */
        sealed class ArtChars(exception: Throwable? = null) : FeatureFailure(exception) {
            object ArtCharsNotLoaded : ArtChars()
        }

        object ArtBarcodeScannedOnEnterSn: FeatureFailure()
        /**
         * CantLoadAppProfiles is the only case that requires a cause.
         * AppProfilesPreferencesFailure takes an optional one, and the other six cases are
         * singletons without one.
         */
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

        /* ---------------------------------- BarcodeTemplates ---------------------- */
        sealed class BarcodeTemplates(exception: Throwable? = null) : FeatureFailure(exception) {

            /**
             * BarcodeTemplateNotSaved, UnloadError, CantUnloadToYandexDisk and DeleteAllError each
             * require the Throwable. For these four, isCausedByException is always true.
             */
            class BarcodeTemplateNotSaved(exception: Throwable) : BarcodeTemplates(exception)

            class UnloadError(exception: Throwable) : BarcodeTemplates(exception)

            class CantUnloadToYandexDisk(exception: Throwable) : BarcodeTemplates(exception)

            class DeleteAllError(exception: Throwable) : BarcodeTemplates(exception)

            /**
             * ValidateBarcodeTemplate passes no exception and all its cases are singletons.
             * Validation results can therefore be compared with ==, and a when over them needs no
             * else branch.
             */
            sealed class ValidateBarcodeTemplate : BarcodeTemplates() {

                object EmptyName : ValidateBarcodeTemplate()

                object IncorrectBarcodeLength : ValidateBarcodeTemplate()

                object IncorrectGrammDigitsValue : ValidateBarcodeTemplate()

                object StartGreaterThanEnd : ValidateBarcodeTemplate()

                object DuplicateBarcodeTemplate : ValidateBarcodeTemplate()

                object RangeGreaterBarcodeLength : ValidateBarcodeTemplate()

                object SegmentIsIncorrect : ValidateBarcodeTemplate()

                object AiCodeIsEmpty : ValidateBarcodeTemplate()

                object IncorrectBarcodeLengthForGroup : ValidateBarcodeTemplate()

                object EmptySnDateMask : ValidateBarcodeTemplate()

                object DateMaskIsEmpty : ValidateBarcodeTemplate()

                object BlockNumberIsEmpty : ValidateBarcodeTemplate()

                object SnSegmentIsIncorrect : ValidateBarcodeTemplate()

                object SnSegmentNotMatchesDateMask : ValidateBarcodeTemplate()
            }
        }

        /**
         * BitmapCouldNotBeRead and BluetoothPrinterConnectError require the Throwable.
         * CheckExchangeProfileFailure below also takes one, but it may be null.
         */
        class BitmapCouldNotBeRead(exception: Throwable) : FeatureFailure(exception)

        class BluetoothPrinterConnectError(exception: Throwable) : FeatureFailure(exception)

        /** Exception during processing of check exchange profile */
        class CheckExchangeProfileFailure(exception: Throwable?) : FeatureFailure(exception)

        /** Failures during processing of check ki */
        sealed class CheckKi(exception: Throwable? = null) : FeatureFailure(exception) {

            /** Scan before finish check */
            object ScanBeforeFinishCheck : CheckKi()

            /** Scanned code is not a mark */
            object NotMark : CheckKi()

            /** Check ki error */
            class Error(exception: Throwable) : CheckKi(exception)
        }

        /** Failures during processing of check pack */
        sealed class CheckPack(throwable: Throwable? = null) : FeatureFailure(throwable) {

            /** Need scan marking code */
            object NeedScanMarkingCode : CheckPack()

            /** Pack not found in task */
            data class PackNotFoundInTask(val pack: String) : CheckPack()

            /** Set not found in task */
            data class SetNotFoundInTask(val barcode: String) : CheckPack()

            /** Set not valid */
            object SetNotValid : CheckPack()

            /** Pack not valid */
            object PackNotValid : CheckPack()

            /** Can't apply pack */
            class ApplyPack(exception: Throwable) : CheckPack(exception)

            /** Can't get scan result */
            class GetScanResult(exception: Throwable? = null) : CheckPack(exception)

            /** Pack not match for template */
            object PackNotMatchForTemplate : CheckPack()

            /** Box not match for template */
            object BoxNotMatchForTemplate : CheckPack()

            /** Pallet not match for template */
            object PalletNotMatchForTemplate : CheckPack()

            /** Can't generate new pack */
            data class GenerateNewPack(val message: String?) : CheckPack()
        }

        // ##################### Price Check ######################
        sealed class CheckPrice: FeatureFailure() {
            /** Не совпадает прочитанный баркод в шаблонах с шаблонами настроек */
            object BarcodeDoesNotMatchTemplate : CheckPrice()
            /** Цена не совпадает с баркодом шаблона */
            object PriceDoesNotMatchBarcodeTemplate : CheckPrice()
            /** Ошибка формата числовых данных в цене */
            data class PriceNumericFormatFailure(val message: String) : CheckPrice()

            /**
             * Like every CheckPrice case, TemplateLengthNotSet and NoTemplatesToPrintPrice carry
             * no cause, because CheckPrice passes none to FeatureFailure.
             */
            object TemplateLengthNotSet : CheckPrice()
            object NoTemplatesToPrintPrice : CheckPrice()
        }

        // ##################### CRPT (МАРКИРОВКА) ######################
        sealed class Crpt(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Crpt cases differ in payload. BadResponse keeps an optional numeric code and an
             * optional message. DeniedFailure keeps the mismatches container. Forbidden keeps an
             * optional message, and RefreshTrueApiToken keeps a required one. Only UnknownError
             * carries a Throwable.
             */
            object NetworkRequestError : Crpt()
            object NoInnFoundFailure : Crpt()
            /**
             * A plain class, so two BadResponse instances with the same code and message are still
             * unequal; compare code and message explicitly.
             */
            class BadResponse(val code: Int? = null, val message: String? = null) : Crpt()
            object NotFoundFailure : Crpt()
            object MarkNotFoundFailure : Crpt()
            class DeniedFailure(val mismatchesContainer: CrptMismatchesContainer) : Crpt()
            class Forbidden(val message: String? = null) : Crpt()
            class RefreshTrueApiToken(val message: String) : Crpt()
            class UnknownError(exception: Throwable) : Crpt(exception)
        }

        // ##################### Dashboard ######################
        sealed class Dashboard(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * BlockNotFound is causeless. It is Dashboard's only direct case beside the
             * WidgetGallery branch.
             */
            object BlockNotFound: Dashboard()

            sealed class WidgetGallery(exception: Throwable? = null) : Dashboard(exception) {

                /**
                 * CantLoadTypes is WidgetGallery's only case and always wraps a cause.
                 */
                class CantLoadTypes(exception: Throwable) : WidgetGallery(exception)
            }
        }



        // ##################### DB ######################
        sealed class Db(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Db has two cases that require a cause, ClearError and ExportError, and two sealed
             * branches, Import and Kit.
             */
            class ClearError(exception: Throwable) : Db(exception)

            class ExportError(exception: Throwable) : Db(exception)
            /**
             * Import.FileNotFound is a causeless singleton and distinct from
             * Exchange.FileNotFound, which requires a cause. Import.Error always wraps one.
             */
            sealed class Import(exception: Throwable? = null) : Db(exception) {
                object FileNotFound : Import()
                class Error(exception: Throwable) : Import(exception)
            }
            /**
             * This Kit sits under Db and is a different type from Document.Kit. ItemNotFound is
             * its only case.
             */
            sealed class Kit(exception: Throwable? = null) : Db(exception) {
                object ItemNotFound : Kit()
            }
        }


        // ##################### Documents ######################

        /** Ошибка при загрузке документа при сканировании/вводе штрихкода */
        data class DocNotFoundFailure(val barcode: String? = null) : FeatureFailure()
        /**
         * Ошибка, связанные с документом
         */
        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * BreakStep requires a cause, while Busy below is a causeless singleton. Both sit
             * directly under Document rather than in a sub-group.
             */
            class BreakStep(exception: Throwable)      : Document(exception)

            object Busy : Document()

            /**
             * Error is the only case and requires a cause. The sealed wrapper lets handlers match
             * the whole group with one is-check.
             */
            sealed class BindBarcodeToArt(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : BindBarcodeToArt(exception)
            }

            /**
             * Failures class that shows ot client errors then trying to
             * scan barcode or manually enter barcode.
             **/
            sealed class BeforeInsertRow(exception: Throwable? = null) : Document(exception) {
                /**
                 * Both exceeded cases are causeless singletons, so the limit that was exceeded is
                 * not stored in the failure. Error wraps a required cause.
                 */
                object VerifyQtyInPalletExceeded : BeforeInsertRow()
                object VerifyQtyInBoxExceeded : BeforeInsertRow()
                class Error(exception: Throwable) : BeforeInsertRow(exception)
            }

            /**
             * CancelRow and CancelRows are separate sealed groups, each with its own
             * DocDetailsIsEmpty data object, so matching one does not match the other.
             * ServerRejectedRow carries an optional message.
             */
            sealed class CancelRow(exception: Throwable? = null) : Document(exception) {
                data object GetScanResult : CancelRow()
                data class ServerRejectedRow(val message: String? = null) : CancelRow()
                data object CantCancelRowFromServer : CancelRow()
                data object DocDetailsIsEmpty : CancelRow()
            }

            /**
             * Ошибка при отмене строк документа [DocDetails]
             */
            sealed class CancelRows(exception: Throwable? = null) : Document(exception) {
                /**
                 * Данные документа [DocDetails] пусты.
                 */
                data object DocDetailsIsEmpty : CancelRows()
            }

            /**
             * Ошибка, при создании артикула
             */
            object CantCreateArt : Document()

            /**
             * Ошибка, связанная с распределением в ячейки [Cells]
             */
            sealed class Cells(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, связанная с выбором артикулов для размещения [SelectFromInsert]
                 */
                sealed class SelectFromInsert(exception: Throwable? = null) : Cells(exception) {
                    /**
                     * Нет артикулов, которые могут быть размещены
                     */
                    object NoArtsToBePlaced : SelectFromInsert()

                    /**
                     * Ошибка при выборке артикулов
                     */
                    class Error(exception: Throwable) : SelectFromInsert(exception)
                }

                /**
                 * Ошибка, когда ячейка по заданному штрих-коду не найдена
                 */
                data class NotFoundByBarcode(val barcode: String) : Cells()

                /**
                 * Ошибка, произошедшая при работе с ячейками
                 */
                class Error(exception: Throwable) : Cells(exception)
            }

            /**
             * Ошибка, при проверке созданного артикула
             */
            sealed class CheckCreatedArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, при проверке созданного артикула
                 */
                class Error(exception: Throwable) : CheckCreatedArt(exception)
            }

            /**
             * Ошибка, при проверке найденных артикулов
             */
            sealed class CheckFindArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, при проверке найденных артикулов
                 */
                class Error(exception: Throwable) : CheckFindArt(exception)
            }

            /**
             * Ошибка, при проверке товара при сканировании артикула
             */
            sealed class CheckItemOnArtScan(exception: Throwable? = null) : Document(exception) {
                /**
                 * Для документа [DocDetails] нужно сканировать Pdf417 код
                 */
                object DoScanPdf417 : CheckItemOnArtScan()

                /**
                 * Для документа [DocDetails] нужно сканировать марку
                 */
                object ItemRequireMarkingDoScanMark: CheckItemOnArtScan()

                /**
                 * Для документа [DocDetails] нужно сканировать только артикул с маркой
                 */
                object DocNeedOnlyArtWithMark : CheckItemOnArtScan()

                /**
                 * Не найден артикул
                 */
                data class ArtNotFoundWithData(val artName: String) : CheckItemOnArtScan()

                /**
                 * Не найдено упаковку товара
                 */
                data class UnitPackNotFoundWithData(
                    val unitName: String, val barcode: String
                ) : CheckItemOnArtScan()

                /**
                 * Товар выключен (Заблокирован) для работы
                 */
                object ItemIsDisabled : CheckItemOnArtScan()

                /**
                 * Неожидаемая ошибка, произошедшая при проверке артикула
                 */
                class Error(exception: Throwable) : CheckItemOnArtScan(exception)
            }

            /**
             * Ошибка, при проверке корректности выбранного qty согласно [DocTaskSettings]
             */
            sealed class CheckLimit(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка, когда qty не соблюдает лимит
                 */
                data class IncorrectLimit(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val taskSettings: DocTaskSettings,
                    val actualSelectedQty: Float
                ) : CheckLimit()

                /**
                 * Неожидаемая ошибка, при проверке qty
                 */
                class Error(exception: Throwable) : CheckLimit(exception)
            }

            /**
             * Базовый класс ошибок связанных с проверкой лицензии
             */
            sealed class CheckLicenseModules : Document() {
                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: работа с ним возможна только онлайн
                 */
                object RejectedExpectedOnline : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: нужен модуль документов ЕГАИС
                 */
                object RejectedNeedModuleDocEgais : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Документ [DocDetails] отклонен правилами по лицензии: нужен модуль документов ЕГАИС с марками
                 */
                object RejectedNeedModuleDocEgaisMark : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами упаковки по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithPackDoc : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами ячеек по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithCellDoc : CheckLicenseModules(), Failure.RejectedByLicense

                /**
                 * Работа с документами серийных номеров по лицензии не разрешена.
                 */
                object RejectedNotAllowWorkWithSnDoc : CheckLicenseModules(), Failure.RejectedByLicense
            }

            /**
             * CheckTask mixes three kinds of case. IncorrectTask, IncorrectUnitTask and
             * ArtNotFound keep the row concerned. IncorrectQty and QtyLessThanTotalQty are
             * causeless singletons. Error requires a cause.
             */
            sealed class CheckTask(exception: Throwable? = null) : Document(exception) {

                /**
                 * IncorrectTask and IncorrectUnitTask have identical fields but are separate
                 * types. changedQty defaults to null. As data classes, two instances are equal
                 * only when the row, the exceed action and changedQty all match.
                 */
                data class IncorrectTask(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val typeTaskExceedAction: TaskExceedAction,
                    val changedQty: Float? = null
                ) : CheckTask()

                data class IncorrectUnitTask(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val typeTaskExceedAction: TaskExceedAction,
                    val changedQty: Float? = null
                ) : CheckTask()

                /**
                 * A different type from the many other ArtNotFound cases nested elsewhere; which
                 * one applies is decided by the enclosing group.
                 */
                data class ArtNotFound(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : CheckTask()

                object IncorrectQty : CheckTask()

                object QtyLessThanTotalQty : CheckTask()

                class Error(exception: Throwable) : CheckTask(exception)
            }

            /**
             * Exceeded keeps the row and the task settings it was checked against. As a data class
             * it equals another Exceeded with equal values. Error requires a cause.
             */
            sealed class CheckPlaceQty(exception: Throwable? = null) : Document(exception) {

                data class Exceeded(
                    val docDetails: com.galnodex.datamobilex.common.obj.DocDetails,
                    val taskSettings: DocTaskSettings
                ) : CheckPlaceQty()

                class Error(exception: Throwable) : CheckPlaceQty(exception)
            }

            /**
             * QtyInBoxExceeded and QtyInPalletExceeded are separate types from BeforeInsertRow's
             * VerifyQtyInBoxExceeded and VerifyQtyInPalletExceeded. A handler must match the group
             * it expects.
             */
            sealed class CheckQtyInPackPalletArts(exception: Throwable? = null) : Document(exception) {

                object QtyInBoxExceeded : CheckQtyInPackPalletArts()

                object QtyInPalletExceeded : CheckQtyInPackPalletArts()

                class Error(exception: Throwable) : CheckQtyInPackPalletArts(exception)
            }

            /**
             * SnNotFoundInTask and SnAlreadyScanned are causeless singletons. Error always wraps a
             * Throwable.
             */
            sealed class CheckSnLogic(exception: Throwable? = null) : Document(exception) {

                object SnNotFoundInTask : CheckSnLogic()

                object SnAlreadyScanned : CheckSnLogic()

                class Error(exception: Throwable) : CheckSnLogic(exception)
            }

            /**
             * Of the CheckNewArt cases, only LicenseRejectedNotAllowAddArtWithScan implements
             * RejectedByLicense. The other singletons do not, and Error requires a cause.
             */
            sealed class CheckNewArt(exception: Throwable? = null) : Document(exception) {

                object NoRightToAddOrEditArt : CheckNewArt()

                object NoRightToCreateBarcode : CheckNewArt()

                object BarcodePdf417Decoding : CheckNewArt()

                object ArtNotFound : CheckNewArt()

                /**
                 * The bare RejectedByLicense here resolves to the Failure.RejectedByLicense
                 * marker, because no nested type of that name is in scope.
                 */
                object LicenseRejectedNotAllowAddArtWithScan : CheckNewArt(), RejectedByLicense

                class Error(exception: Throwable) : CheckNewArt(exception)
            }

            /**
             * CheckSelectedArtsKizDuplicates, and DocFilterCheckItemOnArtScan below, each have
             * Error as their single case, with a required cause.
             */
            sealed class CheckSelectedArtsKizDuplicates(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : CheckSelectedArtsKizDuplicates(exception)
            }
            sealed class DocFilterCheckItemOnArtScan(exception: Throwable? = null) :
                Document(exception) {
                class Error(exception: Throwable) : DocFilterCheckItemOnArtScan(exception)
            }

            /**
             * DownloadMultiSnRequired is a causeless singleton declared directly under Document.
             */
            object DownloadMultiSnRequired : Document()

            /**
             * The two scales failures take an optional cause. GetQty is a sealed branch for
             * checking an entered quantity.
             */
            sealed class CommitArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Ошибка получения количества с весов
                 * */
                class GetArtQtyByScales(exception: Throwable? = null) : CommitArt(exception)

                /**
                 * Ошибка получения веса с весов
                 * */
                class GetArtWeightByScales(exception: Throwable? = null) : CommitArt(exception)

                /**
                 * Every GetQty case except ConvertError is a data object or data class, so it
                 * compares by value. ConvertError is the only case that carries a cause.
                 */
                sealed class GetQty(exception: Throwable? = null) : CommitArt(exception) {
                    data object IsEmpty : GetQty()

                    data object IsZero : GetQty()

                    /**
                     * Целая часть количества длиннее 7 символов
                     * */
                    data object IntegerPartOver7Chars : GetQty()

                    /**
                     * Дробная часть количества длиннее [num] символов
                     * */
                    data class FractionalPartOverNChars(val num: Int) : GetQty()

                    /**
                     * Количество не должно иметь дробной части
                     * */
                    data object FractionalPartOver0Chars : GetQty()

                    /**
                     * QtyCantBeFractal is separate from FractionalPartOver0Chars. Both are
                     * singletons, so a handler that treats them alike must match both.
                     */
                    data object QtyCantBeFractal : GetQty()

                    /**
                     * Ошибка преобразования введённого количества
                     * */
                    class ConvertError(exception: Throwable) : GetQty(exception)
                }
            }

            /**
             * DeleteFail is a causeless singleton. DeleteLocalError below is the Document case
             * that carries a Throwable.
             */
            object DeleteFail : Document()

            /**
             * Ошибка подтверждения в рамках операции с [WMDocDetail], [CIS]
             * */
            sealed class ConfirmMark(exception: Throwable? = null) : Document(exception) {
                /**
                 * КМ не соответствует предыдущему КМ
                 * */
                data object KmNotMatchPreviousKm : ConfirmMark()
            }

            object ContinueForbidden : Document()

            class DeleteLocalError(exception: Throwable) : Document(exception)

            /**
             * TaskViolated, TaskExceed and LimitExceed are causeless singletons. Error is the only
             * case with a cause.
             */
            sealed class CommitFullPack(exception: Throwable? = null) : Document(exception) {

                /**
                 * Не пройдена проверка
                 * */
                object TaskViolated : CommitFullPack()

                /**
                 * Превышено задание
                 * */
                object TaskExceed : CommitFullPack()

                /**
                 * Выброшена ошибка
                 * */
                class Error(exception: Throwable) : CommitFullPack(exception)
                /**
                 * Declared after Error, but like TaskViolated and TaskExceed it is a singleton
                 * without a cause.
                 */
                object LimitExceed : CommitFullPack()
            }

            /**
             * Фейлы создания пустой детали документа [createEmptyDocDetail]
             */
            sealed class CreateArt(exception: Throwable? = null) : Document(exception) {
                /**
                 * Document.CreateArt is a different type from Art.CreateArt under FeatureFailure.
                 * That one holds only a licence rejection; this one holds only Error, with a
                 * required cause.
                 */
                class Error(exception: Throwable) : CreateArt(exception)
            }

            /**
             * Фейлы связанные с [WMDocDetail]
             * */
            sealed class DocDetails(exception: Throwable? = null) : Document(exception) {
                /**
                 * CantRemoveDocDetailTask and Error require a cause.
                 * CantRemoveDetailsByOutUserProhibited and DeleteTaskUnavailable are causeless
                 * singletons.
                 */
                class CantRemoveDocDetailTask(exception: Throwable) : DocDetails(exception)
                object CantRemoveDetailsByOutUserProhibited : DocDetails()
                class Error(exception: Throwable) : DocDetails(exception)

                /**
                 * Both online-licence cases implement the marker, so a generic licence check
                 * matches them as well as a DocDetails match.
                 */
                object PrintRejectedRequiredLicenseOnline : DocDetails(), RejectedByLicense
                object FastAccessRejectedRequiredLicenseOnline : DocDetails(), RejectedByLicense

                /**
                 * Удаление деталей из активной задачи
                 */
                object DeleteTaskUnavailable : DocDetails()

                /**
                 * Its Error narrows the cause to Exception, so a Throwable that is not an
                 * Exception cannot be wrapped here.
                 */
                sealed class SavePhoto(exception: Throwable? = null) : DocDetails(exception) {
                    class Error(exception: Exception) : SavePhoto(exception)
                }

                /**
                 * Loading the main image of a row: not allowed by the licence, the art has no
                 * images, or the load failed.
                 */
                sealed class LoadMainImage(exception: Throwable? = null) : DocDetails(exception) {
                    /**
                     * RejectedRequiredLicense is the only LoadMainImage case that the
                     * RejectedByLicense marker check matches.
                     */
                    object RejectedRequiredLicense : LoadMainImage(), RejectedByLicense
                    object HasNotImages : LoadMainImage()
                    class Error(exception: Throwable) : LoadMainImage(exception)
                }
            }

            /**
             * Each of the four Filter cases requires a cause.
             */
            sealed class Filter(exception: Throwable? = null) : Document(exception) {
                class LoadFilterData(exception: Throwable) : Filter(exception)

                class LoadFilterDetails(exception: Throwable) : Filter(exception)

                class LoadFilterView(exception: Throwable) : Filter(exception)

                class SaveError(exception: Throwable) : Filter(exception)
            }

            /**
             * Most cases are causeless singletons. PackAlreadyScanned and
             * SuchMarkCodeAlreadyScanned keep the full barcode, and GetQtyFromBarcode and Error
             * require a cause.
             */
            sealed class FilterBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object ArtNotFound : FilterBarcodeScan()

                object BarcodeAlreadyWasScanned : FilterBarcodeScan()

                object NeedScanBox : FilterBarcodeScan()

                object NeedScanKM : FilterBarcodeScan()

                object BoxCantContainPack : FilterBarcodeScan()

                object BoxCantContainPallet : FilterBarcodeScan()

                object BarcodeWrongFormat : FilterBarcodeScan()

                object EnterEanWaitingValue : FilterBarcodeScan()

                object ScannedMarkCodeForTest : FilterBarcodeScan()

                /**
                 * Data classes, so two failures for the same fullBarcode are equal.
                 */
                data class PackAlreadyScanned(val fullBarcode: String) : FilterBarcodeScan()

                data class SuchMarkCodeAlreadyScanned(val fullBarcode: String) : FilterBarcodeScan()

                object EgaisRequeriedVersion_3_0 : FilterBarcodeScan()

                class GetQtyFromBarcode(exception: Throwable) : FilterBarcodeScan(exception)

                class Error(exception: Throwable) : FilterBarcodeScan(exception)
            }

            /**
             * Every FilterRfidScan case except Error is a causeless singleton. Its ArtNotFound is
             * a separate type from FilterBarcodeScan.ArtNotFound.
             */
            sealed class FilterRfidScan(exception: Throwable? = null) : Document(exception) {
                object ArtNotFound : FilterRfidScan()

                object MarkingArtNotFound : FilterRfidScan()

                object DocSuchMarkCodeAlreadyScanned : FilterRfidScan()

                object RfidMarkAlreadyScanned : FilterRfidScan()

                object RfidTickedHasManyArts : FilterRfidScan()

                class Error(exception: Throwable) : FilterRfidScan(exception)
            }

            object FilterNotFound : Document()

            /**
             * All cases except Error are singletons, and Error requires a cause. EgaisArtNotFound
             * is declared after Error but still belongs to this group.
             */
            sealed class EgaisEnterPdfBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object RequiredScanAM : EgaisEnterPdfBarcodeScan()
                object RequiredEgaisVersion30 : EgaisEnterPdfBarcodeScan()
                object TaskExceed : EgaisEnterPdfBarcodeScan()
                object BarcodeAlreadyScanned : EgaisEnterPdfBarcodeScan()
                object EgaisArtNotFoundInTask : EgaisEnterPdfBarcodeScan()
                object EgaisArtFromOtherPack : EgaisEnterPdfBarcodeScan()
                class Error(exception: Throwable) : EgaisEnterPdfBarcodeScan(exception)
                object EgaisArtNotFound : EgaisEnterPdfBarcodeScan()
            }
            /**
             * LoadError requires a cause.
             */
            class LoadError(exception: Throwable) : Document(exception)
            /**
             * Document.NotFound is a different singleton type from Forms.NotFound and from the
             * not-found cases in other groups.
             */
            object NotFound : Document()

            sealed class InsertRow(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : InsertRow(exception)
            }

            /**
             * Additional (row) forms of a document.
             */
            sealed class AdditionalForm : Document() {
                /** The content of the form could not be read. */
                object GetContentError : AdditionalForm()
            }

            /**
             * NotLoaded through NoAddedPositions are singletons, and ErrorFromBarcode requires a
             * cause. GetContentError and PreviousFormNotFilled keep the DocFormEntity concerned
             * and compare equal for equal forms.
             */
            sealed class Forms(exception: Throwable? = null) : Document(exception) {
                object NotLoaded : Forms()
                object TaskNotFound : Forms()
                object NotFound : Forms()
                object NotFormBarcode : Forms()
                object NoAddedPositions : Forms()
                class ErrorFromBarcode(exception: Throwable) : Forms(exception)
                /**
                 * A different type from AdditionalForm.GetContentError, which is a singleton that
                 * keeps no form.
                 */
                data class GetContentError(val docForm: DocFormEntity) : Forms()
                data class PreviousFormNotFilled(val docForm: DocFormEntity) : Forms()
            }

            /**
             * InsertArtsIfNotExists, and GetArtsOnBarcode below, each have Error as the only case,
             * with a required cause.
             */
            sealed class InsertArtsIfNotExists(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : InsertArtsIfNotExists(exception)
            }

            sealed class GetArtsOnBarcode(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : GetArtsOnBarcode(exception)
            }

            /**
             * Head accepts an exception, but its three update cases are causeless singletons.
             */
            sealed class Head(exception: Throwable? = null) : Document(exception) {
                object UpdateComment : Head()
                object UpdateClient : Head()
                object UpdateWarehouse : Head()
            }

            /**
             * Both Kit cases keep the row they concern and no cause. As data classes they are
             * equal when the rows are equal.
             */
            sealed class Kit(exception: Throwable? = null) : Document(exception) {
                // Fully qualified: a nested Document.DocDetails class would otherwise shadow it
                data class IdIsEmptyOrNull(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : Kit()
                data class HasNotArts(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : Kit()
            }

            /**
             * KitLog is separate from Kit. Both of its cases are causeless singletons.
             */
            sealed class KitLog(exception: Throwable? = null) : Document(exception) {
                object RowIdIsEmptyOrNull : KitLog()
                object FullBarcodeIsEmptyOrNull : KitLog()
            }

            /**
             * ArtNotFound, EanNotMatchKm, KmBelongsToOtherArt and EnterEanWaitingValue are
             * singletons. EnterEanWaitingValue is a separate type from
             * FilterBarcodeScan.EnterEanWaitingValue.
             */
            sealed class MarkingEanBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object ArtNotFound : MarkingEanBarcodeScan()
                object EanNotMatchKm : MarkingEanBarcodeScan()
                object KmBelongsToOtherArt : MarkingEanBarcodeScan()
                object EnterEanWaitingValue : MarkingEanBarcodeScan()
                class Error(exception: Throwable) : MarkingEanBarcodeScan(exception)
            }

            /**
             * ArtForMarkingNotFound and ArtNotFound are causeless singletons, and Error requires a
             * cause.
             */
            sealed class HandleKm(exception: Throwable? = null) : Document(exception) {
                object ArtForMarkingNotFound : HandleKm()
                object ArtNotFound : HandleKm()
                class Error(exception: Throwable) : HandleKm(exception)
            }

            /**
             * Error is the only case and requires a cause.
             */
            sealed class HandleKmWithCrptCheck(exception: Throwable? = null) : Document(exception) {
                // Ошибка состояния кода при проверке в ЧЗ
                class Error(exception: Throwable) : HandleKmWithCrptCheck(exception)
            }

            /**
             * Payloads differ. PackAlreadyScanned keeps a nullable full barcode,
             * VerifyLimitExceeded keeps a Float, and PackNotInTask keeps the pack. Every other
             * case except Error is a causeless singleton.
             */
            sealed class PalletScan(exception: Throwable? = null) : Document(exception) {
                object OnPalletScanEmpty : PalletScan()
                class Error(exception: Throwable) : PalletScan(exception)
                data class PackAlreadyScanned(val fullBarcode: String?) : PalletScan()
                /**
                 * The only numeric payload in PalletScan. As a data class,
                 * VerifyLimitExceeded(2.5f) equals another VerifyLimitExceeded(2.5f).
                 */
                data class VerifyLimitExceeded(val limitExceedValue: Float) : PalletScan()
                object VerifyTaskExceeded : PalletScan()
                object VerifyTaskViolated : PalletScan()
                object PackContainsEmptyBarcodeFull : PalletScan()
                data class PackNotInTask(val pack: String) : PalletScan()
                object PackContainsDifferentArtTypes : PalletScan()
                object PackNotComparedScanArtsInPack : PalletScan()
                object ArtNotCompared : PalletScan()
                object ArtsNotFoundInTask : PalletScan()
            }

            /**
             * Apart from Error and the data class PackNotFound, every case is a causeless
             * singleton. KmNotMatchBarcode and TestKm are declared after Error but belong to the
             * same group.
             */
            sealed class MarkingKizBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object NeedScanKM : MarkingKizBarcodeScan()
                data class PackNotFound(val fullBarcode: String) : MarkingKizBarcodeScan()
                object KmShouldMatchEan : MarkingKizBarcodeScan()
                object KmFormatIncorrect : MarkingKizBarcodeScan()
                object KmBelongsToAnotherArt : MarkingKizBarcodeScan()
                object KmNotFoundInLocal : MarkingKizBarcodeScan()
                object ProhibitToScanUnknownKm : MarkingKizBarcodeScan()
                class Error(exception: Throwable) : MarkingKizBarcodeScan(exception)
                object KmNotMatchBarcode : MarkingKizBarcodeScan()
                object TestKm : MarkingKizBarcodeScan()
            }

            object NeedScanDataMatrix : Document()

            /**
             * PartialUpl and ProcessPartialUpl below are separate groups. Only PartialUpl has the
             * causeless EmptyPallet case.
             */
            sealed class PartialUpl(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : PartialUpl(exception)
                object EmptyPallet : PartialUpl()
            }

            /**
             * ProcessScopeOfSelectedArts, ProcessPallet and ProcessUnknownComparedArts each have a
             * single Error case that requires a cause.
             */
            sealed class ProcessScopeOfSelectedArts(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : ProcessScopeOfSelectedArts(exception)
            }

            sealed class ProcessPallet(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : ProcessPallet(exception)
            }

            sealed class ProcessUnknownComparedArts(exception: Throwable? = null) : Document(exception) {

                class Error(exception: Throwable) : ProcessUnknownComparedArts(exception)
            }

            sealed class ProcessPartialUpl(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : ProcessPartialUpl(exception)
            }
            /**
             * Abstract with a private constructor, so only the types nested here can extend it.
             * Unlike a sealed class, though, a when over Scan still needs an else branch.
             */
            abstract class Scan private constructor(exception: Throwable? = null) :
                Document(exception) {
                object ClientNotFoundByTemplate : Scan()

                /**
                 * DocAlreadyInThisCell keeps the cell, and the box and pallet cases keep the pack.
                 * All three are data classes that compare by that value.
                 */
                data class DocAlreadyInThisCell(val cell: String) : Scan()
                data class DocAlreadyInThisBox(val pack: String) : Scan()
                data class DocAlreadyInThisPallet(val pack: String) : Scan()

                class Error(exception: Throwable) : Scan(exception)
            }

            /**
             * The private constructor takes no cause and forwards none, so no SelectiveCheckPack
             * failure can carry an exception.
             */
            abstract class SelectiveCheckPack private constructor() : Document() {
                object AmNotInTask : SelectiveCheckPack()
                object KmNotInTask : SelectiveCheckPack()
                object PackScanNotAllowed : SelectiveCheckPack()
                object AmAlreadyScanned : SelectiveCheckPack()
                object KmAlreadyScanned : SelectiveCheckPack()
                object ModeDisabled : SelectiveCheckPack()
            }

            /**
             * ParseFailure, and SyncNotSendRows below, require a cause and sit directly under
             * Document.
             */
            class ParseFailure(exception: Throwable) : Document(exception)

            class SyncNotSendRows(exception: Throwable) :
                Document(exception)

            /**
             * Sn forwards parentException to Document. Most cases are singletons. The data classes
             * keep the values that failed a check, e.g. TooBigDay(maxDay = 30, enteredDay = 31).
             * ParseGsTagsFailure and ParseDateFailure take an optional cause.
             */
            sealed class Sn(parentException: Throwable? = null) : Document(parentException) {
                object SnMustBeNotEmpty :
                    Sn()

                object SnNotMatchToMask :
                    Sn()

                object WrongLength :
                    Sn()

                /**
                 * Both years are kept as the String values given, so comparing them numerically
                 * needs a conversion by the reader.
                 */
                data class SnYearOlderThanRequired(
                    val currentYear: String,
                    val enteredYear: String
                ) :
                    Sn()

                object SnTypeNotFoundFailure :
                    Sn()

                /**
                 * A plain class with var fields. snName and snValue can be changed after
                 * construction, and two instances with the same values are not equal.
                 */
                class SnIsNotInTaskFailure(var snName: String?, var snValue: String) :
                    Sn()

                object SnIsNotUniqueFailure :
                    Sn()

                object SnListSizeNotEqualsRequiredFailure :
                    Sn()

                object SnMaskIsEmpty :
                    Sn()

                object ArtNotFound :
                    Sn()

                /**
                 * TooLongSn keeps maxLength, and TooShortSn below keeps minLength: each keeps only
                 * the bound that was broken.
                 */
                data class TooLongSn(val maxLength: Int) :
                    Sn()

                data class TooShortSn(val minLength: Int) :
                    Sn()

                object WrongDayFormat :
                    Sn()

                object WrongMonthFormat :
                    Sn()

                object WrongYearFormat :
                    Sn()

                /**
                 * TooBigDay keeps both the maximum and the entered day. TooSmallDay, TooBigMonth
                 * and TooSmallMonth keep only the entered value.
                 */
                data class TooBigDay(val maxDay: Int, val enteredDay: Int) :
                    Sn()

                data class TooSmallDay(val enteredDay: Int) :
                    Sn()

                data class TooBigMonth(val enteredMonth: Int) :
                    Sn()

                data class TooSmallMonth(val enteredMonth: Int) :
                    Sn()

                /**
                 * Takes a nullable cause, so isCausedByException can be false even for this parse
                 * failure, and likewise for ParseDateFailure.
                 */
                class ParseGsTagsFailure(exception: Throwable?) :
                    Sn(exception)

                class ParseDateFailure(exception: Throwable?) :
                    Sn(exception)

                object IncorrectExpirationDate :
                    Sn()

                object WrongSnQty :
                    Sn()

                object IncorrectOSGLimit :
                    Sn()

                object ExpirationDateExceeded :
                    Sn()

                object IncorrectExpirationDateOrDocDate :
                    Sn()

                object IncorrectLengthOfSn :
                    Sn()

                /**
                 * The only Sn case that requires a non-null cause.
                 */
                class ExpirationDateCheckError(exception: Throwable) :
                    Sn(exception)
            }

            /**
             * SynchronizeDoc passes no exception. Its single case, RequiredOnlineProfile, is a
             * different type from DocumentsPerformDoc.RequiredOnlineProfile and
             * GenerateBarcode.RequiredOnlineProfile.
             */
            sealed class SynchronizeDoc :
                Document() {
                object RequiredOnlineProfile :
                    SynchronizeDoc()
            }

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
                 * Tare.SelectFromInsert repeats the two case names of Cells.SelectFromInsert, but
                 * the types are distinct, so a handler for one does not catch the other.
                 */
                sealed class SelectFromInsert(exception: Throwable? = null) : Tare(exception) {
                    class Error(exception: Throwable) : SelectFromInsert(exception)
                    object NoArtsToBePlaced : SelectFromInsert()
                }
            }

            /** Базовая ошибка для фича поддонов конкретных документов  */
            sealed class UpdatePalletArts(exception: Throwable? = null) : Document(exception) {
                /**
                 * Error is the only UpdatePalletArts case with a cause. The three data classes
                 * that follow keep the full barcode and compare by it.
                 */
                class Error(exception: Throwable) : UpdatePalletArts(exception)
                /** Карточка с кодом не найдена. */
                data class EgaisArtWithBarcodeNotFound(val barcodeFull: String) : UpdatePalletArts()
                /** Карточка с кодом присутствует несколько раз. */
                data class EgaisArtWithBarcodeMultipleEntries(val barcodeFull: String) : UpdatePalletArts()
                /** Отсканированный код маркировки уже имеется в поддоне. */
                data class MarkWasScanned(val barcodeFull: String) : UpdatePalletArts()

                /**
                 * ScannedKizNotValid, DocContainsKizFromGroupPack and
                 * DocPackContainsArtWithoutBarcode are causeless singletons.
                 */
                object ScannedKizNotValid : UpdatePalletArts()

                object DocContainsKizFromGroupPack : UpdatePalletArts()
                object DocPackContainsArtWithoutBarcode : UpdatePalletArts()
            }
        }
        /**
         * A field-less class, distinct from Failure.ServerError, which keeps a message, and from
         * License.Cloud.ServerError. Inside FeatureFailure the bare name ServerError refers to
         * this one, and its instances are never equal to each other.
         */
        class ServerError : FeatureFailure(null)

        /**
         * NoConnectionFailure is a singleton and can be compared by identity, whereas the classes
         * around it create a new instance on each construction.
         */
        object NoConnectionFailure : FeatureFailure(null)

        /**
         * InvalidTokenFailure and InvalidKeyFailure are field-less classes. Each construction
         * yields an instance never equal to another, so handlers must use is.
         */
        class InvalidTokenFailure : FeatureFailure(null)

        class InvalidKeyFailure : FeatureFailure(null)
        /**
         * ExpectOnlineProfile and ExchangeProfileIsNull are causeless singletons, distinct from
         * RequireOnlineExchangeProfile and from the RequiredOnlineProfile cases elsewhere.
         */
        object ExpectOnlineProfile : FeatureFailure()
        object ExchangeProfileIsNull : FeatureFailure()
        /** Ошибка экспорта [Settings] в json */
        class ExportSettingsToJsonFailure(exception: Throwable) : FeatureFailure(exception)

        /** Ошибки при работе с базой данных: запросы выполняемые непосредственно через Room */
        sealed class Database(exception: Throwable? = null) : FeatureFailure(exception) {

            /**
             * DockIsBlocked is the only Database case and carries no cause.
             */
            data object DockIsBlocked : Database()
        }
        /**
         * NoData is a data object without a cause. Among the HandleFailure and SaveFailure
         * classes, only SaveCommon takes no cause at all: the two HandleFailure cases require one,
         * and the two table cases take an optional one.
         */
        sealed class Barcode(exception: Throwable? = null) : FeatureFailure(exception) {
            data object NoData : Barcode()
            sealed class HandleFailure(exception: Throwable? = null) : Barcode(exception) {
                class HandleWithDefaultHandler(exception: Throwable) : HandleFailure(exception)
                class Common(exception: Throwable) : HandleFailure(exception)
            }
            sealed class SaveFailure(exception: Throwable? = null) : Barcode(exception) {
                /**
                 * A field-less class, so separate SaveCommon instances are never equal.
                 */
                class SaveCommon : SaveFailure()
                class SaveToBarcodesTable(exception: Throwable? = null) : SaveFailure(exception)
                class SaveToDocLineBarcodesTable(exception: Throwable? = null) : SaveFailure(exception)
            }
        }

        /** Ошибки при работе с полем Серия в таблице Barcodes */
        sealed class Series(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Series and InfoProduct below declare the same case names, UpdateAll and Save, as
             * separate types. All four take an optional cause, so a handler must name the group.
             */
            class UpdateAll(exception: Throwable? = null) : Series(exception)
            class Save(exception: Throwable? = null) : Series(exception)
        }

        /** Ошибки при работе с полем СрокГодности и Продукция в таблице Barcodes */
        sealed class InfoProduct(exception: Throwable? = null) : FeatureFailure(exception) {
            class UpdateAll(exception: Throwable? = null) : InfoProduct(exception)
            class Save(exception: Throwable? = null) : InfoProduct(exception)
        }

        /**
         * Both cases are field-less classes with no cause. Instances are never equal, so match
         * them with is.
         */
        sealed class DeleteDocPallets(exception: Throwable? = null) : FeatureFailure(exception) {
            class DeleteFromInsertedTable : DeleteDocPallets()
            class DeleteFromPallets : DeleteDocPallets()
        }

        /**
         * These four data objects carry no cause, and their toString is just the name.
         */
        data object ReadAccountRegScanarReportFailed : FeatureFailure()
        data object KizUsedOnPalletInDatabase : FeatureFailure()
        data object SsccUsedOnPalletInDatabase : FeatureFailure()
        data object PalletNotFoundInDatabase : FeatureFailure()

        /** Ошибки при работе с поддонами */
        sealed class Pallet(exception: Throwable? = null) : FeatureFailure(exception) {
            /**
             * Create and Edit declare the same two case names as separate types, so the failure's
             * type records which group it came from. SSCCAlreadyExists keeps ssccFull in both.
             */
            sealed class Create(exception: Throwable? = null) : Pallet(exception) {
                /** Ошибка создания поддона */
                data object PalletCreateError : Create()
                /** Поддон с таким SSCC номером уже существует. */
                data class SSCCAlreadyExists(val ssccFull: String) : Create()
            }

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
             * RequiredOnlineProfile and DocIsPostponed are causeless singletons.
             * RejectedByOnlineLiteLicense keeps the Doc concerned but does not implement the
             * RejectedByLicense marker.
             */
            object RequiredOnlineProfile : DocumentsPerformDoc()
            class RejectedByOnlineLiteLicense(val doc: Doc) : DocumentsPerformDoc()

            object DocIsPostponed : DocumentsPerformDoc()
        }

        /** Ошибка жизненного цикла модели */
        data class CanceledModelError(val model: Model) : Document()

        /** Документ в данный момент обрабатывает другое устройство. */
        data object AnotherDeviceIsProcessingDoc : FeatureFailure()

        /** Документ в данный момент обрабатывает другой пользователь на этом устройстве. */
        data object AnotherUserIsProcessingDoc : FeatureFailure()

        /**
         * AnotherDeviceIsProcessingDoc, AnotherUserIsProcessingDoc and DocIsPerformedOrPerforming
         * are data objects without a cause, declared directly on FeatureFailure.
         */
        data object DocIsPerformedOrPerforming : FeatureFailure()

        /** Ошибки при работе с EGAIS */
        sealed class Egais(exception: Throwable? = null) : FeatureFailure(exception) {
            /** Ошибка получения данных для формирования ШК */
            object CantCreateBarcode : Egais()

            /**
             * NotCreatedEgaisArt and NeedScanEan, like CantCreateBarcode above, are causeless
             * Egais singletons.
             */
            object NotCreatedEgaisArt : Egais()
            object NeedScanEan : Egais()
        }

        /**
         * A separate type from EgaisEnterPdfBarcodeScan.EgaisArtNotFound and from
         * ArtNotFoundFailure; each is its own singleton.
         */
        object EgaisArtNotFoundFailure : FeatureFailure()

        data object DataNotFound : FeatureFailure()

        object FileCouldNotBeDecrypted : FeatureFailure()

        /**
         * A different type from ValidateBarcodeTemplate.IncorrectBarcodeLength, so matching one
         * does not match the other.
         */
        object IncorrectBarcodeLengthFailure : FeatureFailure()

        /**
         * Requires the cause, unlike the top-level JsonToSettingsImportParsingFailure, which is a
         * causeless singleton.
         */
        class JsonToSettingsImportFailure(exception: Throwable) : FeatureFailure(exception)

        /**
         * OnDocScan, OnArtScan, OnArtMarkingScan and OnArtEgaisScan each require a cause.
         */
        class OnDocScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtMarkingScan(exception: Throwable) : FeatureFailure(exception)
        class OnArtEgaisScan(exception: Throwable) : FeatureFailure(exception)
        /**
         * A field-less class with no cause. Every instance is distinct, so compare with is rather
         * than ==.
         */
        class OnArtEgaisScanNotFound() : FeatureFailure()

        /**
         * May be built with or without a cause.
         */
        class GetSelectedQtyGroupRows(exception: Throwable? = null) : FeatureFailure(exception)

        /**
         * PackAlreadyScannedFailure and PackAsKmAlreadyScannedFailure have the same shape but are
         * separate data classes. Each equals only its own type with the same packBarcode.
         */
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

        /**
         * NetworkConnection, ArtNotFound, DataIsEmpty, FunctionListError and
         * ScanBeforeFinishGetData are data objects, and Error requires a cause.
         * SuchFunctionAlreadyExists keeps a name and a function. NotAllowLicense keeps a message
         * and is the only case matched by the RejectedByLicense marker.
         */
        sealed class FastAccess(exception: Throwable? = null) : FeatureFailure(exception) {

            data object NetworkConnection : FastAccess()

            data object ArtNotFound : FastAccess()

            data object DataIsEmpty : FastAccess()

            class Error(exception: Throwable) : FastAccess(exception)

            data object FunctionListError : FastAccess()

            data object ScanBeforeFinishGetData : FastAccess()

            // Compares by name and function, so two failures for the same pair are equal.
            data class SuchFunctionAlreadyExists(
                val name: String,
                val function: String,
            ) : FastAccess()

            // The bare RejectedByLicense here is the Failure marker. This class is distinct from
            // License.FastAccessRejected and DocDetails.FastAccessRejectedRequiredLicenseOnline,
            // which also implement it.
            class NotAllowLicense(val message: String) :
                FastAccess(), RejectedByLicense
        }

        sealed class Hints(exception: Throwable? = null) : FeatureFailure(exception) {
            data object NotImplemented : Hints()
        }

        /**
         * MigrateSettings takes a non-null Throwable with no default, so both of its cases must be
         * built with a cause.
         */
        sealed class MigrateSettings(exception: Throwable) : FeatureFailure(exception) {
            class Hotkeys(exception: Throwable) : MigrateSettings(exception)
            class CanMigrateProfileToSettings(exception: Throwable) : MigrateSettings(exception)
        }

        /**
         * RequiredOnlineProfile, UnitNotSelected and IncorrectCoef are singletons. IncorrectCoef
         * is a separate type from SaveBarcode.IncorrectCoef.
         */
        sealed class GenerateBarcode : FeatureFailure() {
            object RequiredOnlineProfile : GenerateBarcode()
            /**
             * A data class keeping licenseName. Despite its name it does not implement the
             * Failure.RejectedByLicense marker, so marker checks do not match it. Inside
             * GenerateBarcode, the bare name RejectedByLicense refers to this class.
             */
            data class RejectedByLicense(val licenseName: String) : GenerateBarcode()
            object UnitNotSelected : GenerateBarcode()
            object IncorrectCoef : GenerateBarcode()
        }

        /**
         * ParsingError requires a cause; TagsDuplicated has none.
         */
        sealed class Gs1Parsing(exception: Throwable? = null) : FeatureFailure(exception) {
            class ParsingError(exception: Throwable) : Gs1Parsing(exception)
            object TagsDuplicated : Gs1Parsing()
        }

        object ReplaceTaskFailure : FeatureFailure()

        /**
         * PrinterError, ParseSgtin96 and QrSettings require a cause. The singletons declared
         * between them carry none.
         */
        class PrinterError(exception: Throwable) : FeatureFailure(exception)

        class ParseSgtin96(exception: Throwable) : FeatureFailure(exception)

        object ParseExpirationDateInSerialFailure : FeatureFailure()

        object RequireOnlineExchangeProfile : FeatureFailure()
        object RateAndGoodsError : FeatureFailure()

        class QrSettings(exception: Throwable) : FeatureFailure(exception)

        data class PackAsKmAlreadyScannedFailure(val packBarcode: String) : FeatureFailure()

        /**
         * Every case is a data object except PrinterMaskNotFound, which keeps an optional mask
         * name and detail message. PrintRejectedByLicense and PrintLabelRejectedByLicense
         * implement the marker.
         */
        sealed class PrintLabel : FeatureFailure() {
            data class PrinterMaskNotFound(val maskName: String?, val detailsMessage: String?) : PrintLabel()
            data object TaskQtyIsZero : PrintLabel()
            data object LogQtyIsZero : PrintLabel()
            data object KMQuantityIsEmpty : PrintLabel()
            data object KMQuantityCanNotBeZero : PrintLabel()
            data object NoKMForPrint : PrintLabel()
            data object ScanBarcodeForPrint : PrintLabel()
            data object NoArtSelected : PrintLabel()
            data object NeedSelectServerPrintType : PrintLabel()
            data object NoDiscountPriceForArt : PrintLabel()
            data object ArtHasDiscountPrice : PrintLabel()
            data object NoData : PrintLabel()
            data object ThisArtIsNotMarkingType : PrintLabel()
            data object KMPrintRestrictions : PrintLabel()

            data object PrintRejectedByLicense : PrintLabel(), RejectedByLicense
            data object PrintLabelRejectedByLicense : PrintLabel(), RejectedByLicense
        }
        /**
         * DocIncorrect and DocCorrectRequired keep the list of OperationTypeCheck values and
         * compare by the list's contents. The other cases are singletons.
         */
        sealed class UnloadDoc : FeatureFailure() {
            data class DocIncorrect(val operationTypes: List<OperationTypeCheck>): UnloadDoc()
            data class DocCorrectRequired(val operationTypes: List<OperationTypeCheck>): UnloadDoc()
            object PackFillRequired: UnloadDoc()
            object PackNotFilled: UnloadDoc()
            object RequiredDocFormsNotFilled: UnloadDoc()
            data object AppIsInOfflineMode: UnloadDoc()
            object TaskDifference: UnloadDoc()
        }

        /**
         * CheckError is the only case and carries no cause.
         */
        sealed class UnloadSystemData(exception: Throwable? = null) : FeatureFailure(exception) {
            object CheckError: UnloadSystemData()
        }

        /**
         * DocIsReadOnly, DocCellIsReadOnly, DocBarcodeQueueIsFull and Locked are causeless
         * singletons; OpenScanner always wraps the Throwable.
         */
        sealed class Scanner(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {
            object DocIsReadOnly: Scanner()
            object DocCellIsReadOnly: Scanner()
            object DocBarcodeQueueIsFull: Scanner()
            object Locked: Scanner()
            class OpenScanner(exception: Throwable) : Scanner(exception)
        }

        /**
         * ThisMarkScannedFailure and TemplateNotFound are causeless singletons declared directly
         * on FeatureFailure.
         */
        object ThisMarkScannedFailure : FeatureFailure()
        object TemplateNotFound : FeatureFailure()

        /**
         * A data class keeping the barcode, so two failures for the same barcode are equal.
         */
        data class UserNotFound(val barcode: String) : FeatureFailure()

        /**
         * Inside Settings, the bare name Exchange refers to Settings.Exchange, not
         * Failure.Exchange.
         */
        sealed class Settings(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {
            sealed class Exchange(
                exception: Throwable? = null
            ) : Settings(exception) {
                /**
                 * CheckError, and SaveError below, take an optional cause.
                 */
                class CheckError(
                    exception: Throwable? = null,
                ) : Exchange(exception)
            }

            class SaveError(
                exception: Throwable? = null
            ) : Settings(exception)
        }

        /**
         * FeatureFailure.SignIn is a different type from Retry.SignIn. Inside Retry, the bare name
         * SignIn refers to the Retry case.
         */
        sealed class SignIn(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {

            object IncorrectUserNameToSignIn : SignIn()

            class Error(
                exception: Throwable
            ) : SignIn(exception)

            object ServerRefusedAccess : SignIn()
        }

        sealed class VerifyPack(exception: Throwable? = null): FeatureFailure(exception) {
            object PackDenied: VerifyPack()
        }

        /**
         * The private constructor leaves these four cases as Retry's only subclasses. Each keeps
         * the tryAgainAction lambda passed at construction, and invoking it runs that lambda.
         * isOfflineModeTrigger returns true for every Retry, whatever its cause.
         */
        sealed class Retry private constructor(exception: Throwable?, val tryAgainAction: () -> Unit) : FeatureFailure(exception) {
            class SignIn(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class UpdateArt(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class FindArt(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class UpdateBarcode(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
        }

        class SaveFromRemoteDoc(exception: Throwable) : FeatureFailure(exception)

        /**
         * AnotherArtHasSameBarcode keeps the barcode. The other cases are causeless singletons,
         * and RejectedByLicense is its own object that implements the Failure marker.
         */
        sealed class SaveBarcode : FeatureFailure() {
            data class AnotherArtHasSameBarcode(val barcode: String) : SaveBarcode()
            object CurrentArtHasSameBarcode : SaveBarcode()
            object IncorrectCoef : SaveBarcode()
            object IncorrectTareWeight : SaveBarcode()
            object EmptyBarcode : SaveBarcode()
            object ServerReject : SaveBarcode()
            /**
             * Qualified as Failure.RejectedByLicense because, inside SaveBarcode, the bare name
             * would resolve to this object.
             */
            object RejectedByLicense : SaveBarcode(), Failure.RejectedByLicense
        }
    }
    /* ---------------------------- Caused by exception ---------------------------- */
    val isCausedByException get() = exception != null

    /** Отсутствует в базе данных */
    object DatabaseEmptyError : Failure()

    /** Не корректный ввод */
    object InputError : Failure()

    object NotFound

    // Bases of the groups below
    abstract class GeneralFailure(exception: Throwable? = null) : Failure(exception)
    /**
     * ScannerNetworkFailure through QrScannerFailure are abstract, not sealed, and default to no
     * cause. A when over any of them needs an else branch.
     */
    abstract class ScannerNetworkFailure(exception: Throwable? = null) : Failure(exception)
    abstract class MobileNetworkFailure(exception: Throwable? = null) : Failure(exception)
    abstract class YandexDiskFailure(exception: Throwable? = null) : Failure(exception)
    abstract class ExportsFailure(exception: Throwable? = null) : Failure(exception)
    abstract class NetworkFailure(exception: Throwable? = null) : Failure(exception)
    abstract class QrScannerFailure(exception: Throwable? = null) : Failure(exception)

    // Exception
    object ExceptionFailure : GeneralFailure()

    /**
     * ExceptionFailure and ServiceTerminateNotAllowedFailure are the only causeless GeneralFailure
     * cases. The SQLite and shared preferences cases all require the Throwable.
     */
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
    /**
     * Every ScannerNetworkFailure case is a causeless singleton, so none of them keeps the
     * underlying exception.
     */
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

    /**
     * MobileNetworkNotAvailableFailure is the only MobileNetworkFailure case.
     */
    object MobileNetworkNotAvailableFailure : MobileNetworkFailure()

    // YandexDiskProvider
    object YandexDiskExceptionFailure : YandexDiskFailure()
    /**
     * Every YandexDiskFailure case is a causeless singleton, unlike Exchange.YandexDisk, which
     * requires a cause.
     */
    object YandexDiskAuthFailure : YandexDiskFailure()
    object YandexDiskFolderNotFoundFailure : YandexDiskFailure()
    object YandexDiskCreateFolderFailure : YandexDiskFailure()
    object YandexDiskUploadFailure : YandexDiskFailure()
    object YandexDiskDownloadFailure : YandexDiskFailure()
    object YandexDiskGetFileListFailure : YandexDiskFailure()

    // Exports / Import
    class ExportUnknownConfigItem(exception: Throwable) : ExportsFailure(exception)
    /**
     * Apart from ExportUnknownConfigItem, which requires a cause, every ExportsFailure is a
     * causeless singleton.
     */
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
    /**
     * ConnectionError and the ConnectionError... cases below are separate singletons, so a handler
     * for connection problems must list each one it covers.
     */
    object ConnectionError : NetworkFailure()
    /**
     * Keeps an optional message and no cause. Outside FeatureFailure, the bare name ServerError
     * refers to this class, not the field-less FeatureFailure.ServerError.
     */
    class ServerError(val message: String?) : NetworkFailure()
    /**
     * A data class, so two failures with the same policy string are equal.
     */
    data class RejectedByProfileSettingsFailure(val policy: String) : NetworkFailure()
    object ConnectionErrorLoginOnScanner : NetworkFailure()
    object ConnectionErrorWhileScanning : NetworkFailure()
    object ConnectionErrorWhileGetHotkeys : NetworkFailure()
    object ConnectionErrorWhileGetDataList : NetworkFailure()
    object ConnectionErrorWhileGetPrintTemplates : NetworkFailure()

    // QR-Scanner
    class QrScannerInitFailure : QrScannerFailure()

    /**
     * License mixes the File and Cloud sealed branches with direct cases. A when over License is
     * exhaustive once it covers File, Cloud and each direct case.
     */
    sealed class License(exception: Throwable? = null) : Failure(exception) {
        /**
         * Only ErrorConvertToJson, ErrorEncodeToJson and ErrorSaveToFile carry a cause, and each
         * requires one. The eight other File cases are singletons.
         */
        sealed class File(exception: Throwable? = null) : License(exception) {
            object FileReadError : File()
            object FileParseError : File()
            object FileNotFound : File()

            object DeviceIdIsEmpty : File()
            object DeviceIdIsBunned : File()
            object DeviceIdNotMatch : File()
            object SelfDeviceIdIsEmpty : File()

            class ErrorConvertToJson(throwable: Throwable) : File(throwable)
            class ErrorEncodeToJson(throwable: Throwable) : File(throwable)
            class ErrorSaveToFile(throwable: Throwable) : File(throwable)
            object DataDecryptError : File()
        }

        /**
         * message is declared on Cloud itself, so every Cloud failure exposes it. It is set only
         * by ServerIsDown, BadResponse, ResponseError and the ServerError branch, and is null for
         * all other cases.
         */
        sealed class Cloud(
            val message: String? = null,
            exception: Throwable? = null
        ) : License(exception) {
            class AuthenticationError(exception: Throwable) : Cloud(exception = exception)
            class UnknownError(exception: Throwable) : Cloud(exception = exception)
            object IncorrectMerchantId : Cloud()
            object EmptyFields : Cloud()
            object HeaderAttributeNotFound : Cloud()
            object InvalidToken : Cloud()
            object TwoFactorAuthRequired : Cloud()
            object EmptyResponseBody : Cloud()
            object BadLicenseData : Cloud()
            object BadLicenseConvert : Cloud()
            object DeviceAlreadyHasPromoLicence : Cloud()
            object NoInternet : Cloud()
            /**
             * ServerIsDown and BadResponse keep code as their own property and forward message to
             * Cloud; both default to null.
             */
            class ServerIsDown(val code: Int? = null, message: String? = null) : Cloud(message)
            class BadResponse(val code: Int? = null, message: String? = null) : Cloud(message)
            /**
             * The parameter order here is message then code, the reverse of ServerIsDown and
             * BadResponse, so positional calls must follow it.
             */
            class ResponseError(message: String? = null, val code: Int? = null) : Cloud(message)
            /**
             * Passes null explicitly for the message. Its ByRoot is distinct from
             * App.AccessDenied.ByRoot.
             */
            sealed class AccessDenied: Cloud(null) {
                object ByRoot: AccessDenied()
            }
            /**
             * Inside Cloud, the bare name Exception refers to this class rather than
             * kotlin.Exception.
             */
            class Exception(exception: Throwable) : Cloud(exception = exception)

            /**
             * httpCode is optional on both cases. Handled derives its message from the CloudError,
             * while Unhandled takes the message directly.
             */
            sealed class ServerError(
                val httpCode: Int? = null,
                message: String?
            ) : Cloud(message) {
                /**
                 * Because the message is read from data.message, the Cloud message and the
                 * CloudError payload always agree.
                 */
                class Handled(
                    httpCode: Int? = null,
                    val data: CloudError
                ): ServerError(httpCode = httpCode, message = data.message)

                class Unhandled(
                    httpCode: Int? = null,
                    message: String?
                ) : ServerError(httpCode = httpCode, message = message)
            }

            /**
             * RequestError's constructor has no default, so both of its cases must wrap a
             * Throwable.
             */
            sealed class RequestError(exception: Throwable) : Cloud(exception = exception) {
                class IncorrectNetworkRequest(exception: Throwable) : RequestError(exception)
                class IncorrectSSLCertificate(exception: Throwable) : RequestError(exception)
            }
        }

        /**
         * IsNone, GenerateId and the unknown and expired states below are plain singletons without
         * the licence marker.
         */
        object IsNone : License()
        class EnableDemo(exception: Throwable) : License(exception)
        class DisableDemo(exception: Throwable) : License(exception)
        /**
         * Keeps the current LicenseType. It does not implement RejectedByLicense, so the marker
         * check misses it.
         */
        class FeatureRejected(val currentLicenseType: LicenseType) : License()
        object PrintRejected : License(), RejectedByLicense
        object RfidRejected : License(), RejectedByLicense
        object GenerateBarcodeRejected : License(), RejectedByLicense
        /**
         * PrintRejected, RfidRejected, GenerateBarcodeRejected, FastAccessRejected,
         * DocTaskRejected and RejectedAccessForOnlineExchangeByLicense are the License cases that
         * implement the marker.
         */
        object FastAccessRejected : License(), RejectedByLicense
        object GenerateId : License()
        object DocTaskRejected : License(), RejectedByLicense

        object RejectedAccessForOnlineExchangeByLicense : License(), RejectedByLicense

        /**
         * SupportExpireUnknown and ExpireStateUnknown are separate types from the three expired
         * states below. All five are causeless singletons.
         */
        object SupportExpireUnknown : License()
        object ExpireStateUnknown : License()

        object LicenseExpired : License()
        object OfflineExpired : License()
        object SupportExpired : License()
    }

    /** Main failures (sealed class allow exhaustive 'when' constructions) */
    sealed class MainFailure(exception: Throwable? = null) : Failure(exception) {
        /**
         * Each of these direct MainFailure classes requires the Throwable, so isCausedByException
         * is always true for them.
         */
        class LocalDbFailure(exception: Throwable) : MainFailure(exception)
        class LoadSharedPreferences(exception: Throwable) : MainFailure(exception)
        class SaveSharedPreferences(exception: Throwable) : MainFailure(exception)
        class LoadChangeLog(exception: Throwable) : MainFailure(exception)
        class UnknownFailure(exception: Throwable) : MainFailure(exception)
        class FillDemoValuesDbFailure(exception: Throwable) : MainFailure(exception)
        class CreateDbTableFailure(exception: Throwable) : MainFailure(exception)
        class RecreateDbTableFailure(exception: Throwable) : MainFailure(exception)
        class RenameDbTableFailure(exception: Throwable) : MainFailure(exception)
        class WrongInstanceFailure(exception: Throwable) : MainFailure(exception)
        /**
         * MainFailure.TemplateNotFound is distinct from FeatureFailure.TemplateNotFound. Both are
         * singletons, and matching one does not match the other.
         */
        object TemplateNotFound : MainFailure()

        /**
         * function is nullable, so readers must allow for null. Only NetworkConnectionFailure,
         * RemoteServerUnreachable and SetupSettings can be built without one, and
         * isOfflineModeTrigger returns false for any RemoteFailure whose function is null.
         */
        sealed class RemoteFailure(
            val function: ExchangeFunction?, exception: Throwable? = null,
        ) : MainFailure(exception) {
            /**
             * MapperFailure, EmptyResponseBody and CheckConnection.EmptyResponse are the
             * RemoteFailure cases that never carry a cause.
             */
            class MapperFailure(function: ExchangeFunction) : RemoteFailure(function)
            class EmptyResponseBody(function: ExchangeFunction) : RemoteFailure(function)
            class RequestRejected(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class NetworkConnectionFailure(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class RemoteServerUnreachable(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class SetupSettings(function: ExchangeFunction? = null, exception: Throwable? = null) : RemoteFailure(function, exception)
            class NetworkNoDataFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class ServerNotRespondingFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class UnauthorizedFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class NotFoundFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            class CertificationAnchorFailure(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            /**
             * status and message are both required. For example, status 500 with message "Internal
             * Server Error" renders as "500 Internal Server Error"; the exception's own text is
             * left out.
             */
            class ServerErrorFailure(function: ExchangeFunction, exception: Throwable, val status: Int, val message: String) : RemoteFailure(function, exception) {
                override fun toString(): String = "$status $message"
            }
            /**
             * Accepts only a HandledRemoteException as its cause, so the cause's type is known to
             * handlers that unwrap exception.
             */
            class HandledError(function: ExchangeFunction, exception: HandledRemoteException) : RemoteFailure(function, exception)
            /**
             * Keeps both version strings as given. The cause may be null, so isCausedByException
             * can be false for it.
             */
            class IncorrectExchangeVersion(function: ExchangeFunction, exception: Throwable?, val remoteVersion: String, val localVersion: String) : RemoteFailure(function, exception)
            class Error(function: ExchangeFunction, exception: Throwable) : RemoteFailure(function, exception)
            /**
             * CheckConnection is itself a RemoteFailure with a required function, so the same
             * offline-trigger rule applies to it as to the other remote failures.
             */
            sealed class CheckConnection(function: ExchangeFunction, exception: Throwable? = null) : RemoteFailure(function, exception) {
                class Error(function: ExchangeFunction, exception: Throwable?) : CheckConnection(function, exception)
                class EmptyResponse(function: ExchangeFunction) : CheckConnection(function)
            }
        }

        /**
         * LocalDb's constructor has no default, and each of its five cases requires a non-null
         * cause. It is a separate type from the LocalDbFailure class above.
         */
        sealed class LocalDb(exception: Throwable?) : MainFailure(exception) {
            class SqlError(exception: Throwable) : LocalDb(exception)
            class DatatypeMismatch(exception: Throwable) : LocalDb(exception)
            class ConstraintError(exception: Throwable) : LocalDb(exception)
            class DatabaseCorrupt(exception: Throwable) : LocalDb(exception)
            class DatabaseLocked(exception: Throwable) : LocalDb(exception)
        }
        /**
         * DeviceHasNotCamera is the only case and carries no cause.
         */
        sealed class Hardware(exception: Throwable? = null) : MainFailure(exception) {
            object DeviceHasNotCamera : Hardware()
        }

        /**
         * LoadError and LoadDoc require a cause. WriteRowDb and LoadRow keep optional text and no
         * cause. DocTaskErrorLicenseRejected implements the licence marker.
         */
        sealed class Dictionary(exception: Throwable? = null) : MainFailure(exception) {
            class LoadError(exception: Throwable) : Dictionary(exception)
            class LoadDoc(exception: Throwable) : Dictionary(exception)
            /**
             * Plain classes, so two WriteRowDb or two LoadRow instances with the same text are not
             * equal.
             */
            class WriteRowDb(val message: String? = null) : Dictionary()
            class LoadRow(val row: String? = null) : Dictionary()
            /**
             * Empty is a singleton. The two data classes keep the offending row or the username
             * and compare by those values.
             */
            sealed class Users(exception: Throwable? = null) : Dictionary(exception) {
                object Empty : Users()
                data class HasEmptyOrNotUniqueId(val row: String? = null) : Users()
                data class NotFoundByUsername(val username: String) : Users()
            }
            object DocTaskErrorLicenseRejected : Dictionary(), RejectedByLicense
        }

        /**
         * RfidConnectError and SystemTimeNotCorrect carry no cause.
         */
        object RfidConnectError : MainFailure()
        object SystemTimeNotCorrect : MainFailure()
    }

    /**
     * Nfc narrows the cause to Exception, but none of its three cases passes one, so
     * isCausedByException is false for every Nfc failure.
     */
    sealed class Nfc(exception: Exception? = null) : Failure(exception) {
        object NotSupported : Nfc()
        object ParseError : Nfc()
        object TagIsEmptyOrUnknown : Nfc()
    }
    /**
     * Thirteen causeless singletons. None implements RejectedByLicense, so missing rights and
     * licence rejections stay apart in type checks.
     */
    sealed class UserRightMissing : Failure() {
        object Docs : UserRightMissing()
        object CreateDocs : UserRightMissing()
        object DeleteDocs : UserRightMissing()
        object Print : UserRightMissing()
        object FastAccess : UserRightMissing()
        object Settings : UserRightMissing()
        object TemplateSettings : UserRightMissing()
        object LicenseSettings : UserRightMissing()
        object CreateArts : UserRightMissing()
        object ViewPrice : UserRightMissing()
        object EditArts : UserRightMissing()
        object CreateBarcodes : UserRightMissing()
        object EditBarcodes : UserRightMissing()
    }

}

/**
 * True for a RemoteFailure whose function is in the trigger list, and for any Retry. For example,
 * NetworkConnectionFailure(ExchangeFunction.PING) gives true. NetworkConnectionFailure() with no
 * function gives false, because null == true is false. Retry.SignIn gives true.
 * Failure.ConnectionError gives false, because it is a NetworkFailure, not a RemoteFailure.
 */
fun Failure.isOfflineModeTrigger(): Boolean {
    return (
        this is Failure.MainFailure.RemoteFailure &&
            function?.isOfflineModeTrigger() == true
    ) ||
        this is Failure.FeatureFailure.Retry
}

/**
 * A membership test against a fixed list of 16 exchange functions; any function not listed returns
 * false. The array is created anew on each call and scanned in order.
 */
fun ExchangeFunction.isOfflineModeTrigger(): Boolean {
    return this in arrayOf(
        ExchangeFunction.GET_DOC_HEADS,
        ExchangeFunction.PING,
        ExchangeFunction.SERVER_INFO,
        ExchangeFunction.SERVER_VERSION,
        ExchangeFunction.ON_ART_SCAN_SELECT,
        ExchangeFunction.ON_ART_SCAN_INSERT,
        ExchangeFunction.ON_ART_MARK_SCAN_SELECT,
        ExchangeFunction.ON_ART_MARK_SCAN_INSERT,
        ExchangeFunction.ON_ART_SCAN_SELECT_MARKING,
        ExchangeFunction.ON_ART_SCAN_INSERT_MARKING,
        ExchangeFunction.ON_ART_EGAIS_SCAN,
        ExchangeFunction.CREATE_DOC,
        ExchangeFunction.WRITE_DOC,
        ExchangeFunction.UPDATE_ART,
        ExchangeFunction.UPDATE_BARCODE,
        ExchangeFunction.GET_ART_ON_BARCODE
    )
}
