package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.core.manager.crpt.CrptMismatchesContainer

/**
 * exception is null for cases with no cause; subclasses pass the cause up through the constructor
 * instead of overriding it.
 */
sealed class Failure(open val exception: Throwable? = null) {
    /**
     * Abstract rather than sealed, so feature failures can be declared outside this file, and a
     * when over FeatureFailure needs an else branch.
     */
    abstract class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        // ##################### Price Check ######################
        sealed class CheckPrice: FeatureFailure() {
            /** Не совпадает прочитанный баркод в шаблонах с шаблонами настроек */
            object BarcodeDoesNotMatchTemplate : CheckPrice()
            /** Цена не совпадает с баркодом шаблона */
            object PriceDoesNotMatchBarcodeTemplate : CheckPrice()
            /** Ошибка формата числовых данных в цене */
            data class PriceNumericFormatFailure(val message: String) : CheckPrice()

            /**
             * CheckPrice builds FeatureFailure with no argument, so no price check failure ever
             * carries an exception.
             */
            object TemplateLengthNotSet : CheckPrice()
            object NoTemplatesToPrintPrice : CheckPrice()

        }

        // ##################### CRPT (МАРКИРОВКА) ######################
        sealed class Crpt(exception: Throwable? = null) : FeatureFailure(exception) {
            object NetworkRequestError : Crpt()
            object NoInnFoundFailure : Crpt()
            /**
             * Both fields may be null, so handlers must cope with a response that has no code or
             * message.
             */
            class BadResponse(val code: Int? = null, val message: String? = null) : Crpt()
            object NotFoundFailure : Crpt()
            object MarkNotFoundFailure : Crpt()
            /**
             * The mismatch container is required, so a denial always carries its details.
             */
            class DeniedFailure(val mismatchesContainer: CrptMismatchesContainer) : Crpt()
            class Forbidden(val message: String? = null) : Crpt()
            class RefreshTrueApiToken(val message: String) : Crpt()
            /**
             * This is the only Crpt case that keeps a cause; every other Crpt case leaves
             * exception null.
             */
            class UnknownError(exception: Throwable) : Crpt(exception)
        }

        // ##################### Dashboard ######################
        sealed class Dashboard(exception: Throwable? = null) : FeatureFailure(exception) {
            object BlockNotFound: Dashboard()

            sealed class WidgetGallery(exception: Throwable? = null) : Dashboard(exception) {

                class CantLoadTypes(exception: Throwable) : WidgetGallery(exception)
            }
        }



        // ##################### DB ######################
        sealed class Db(exception: Throwable? = null) : FeatureFailure(exception) {
            class ClearError(exception: Throwable) : Db(exception)

            class ExportError(exception: Throwable) : Db(exception)
            /**
             * Only Error keeps a cause; FileNotFound never has one.
             */
            sealed class Import(exception: Throwable? = null) : Db(exception) {
                object FileNotFound : Import()
                class Error(exception: Throwable) : Import(exception)
            }
            sealed class Kit(exception: Throwable? = null) : Db(exception) {
                object ItemNotFound : Kit()
            }
        }


        // ##################### Documents ######################

        /** Ошибка при загрузке документа при сканировании/вводе штрихкода */
        data class DocNotFoundFailure(val barcode: String? = null) : FeatureFailure()

        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {
            class BreakStep(exception: Throwable)      : Document(exception)

            object Busy : Document()

            sealed class BindBarcodeToArt(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : BindBarcodeToArt(exception)
            }

            /**
             * Failures class that shows ot client errors then trying to
             * scan barcode or manually enter barcode.
             **/
            sealed class BeforeInsertRow(exception: Throwable? = null) : Document(exception) {
                object VerifyQtyInPalletExceeded : BeforeInsertRow()
                object VerifyQtyInBoxExceeded : BeforeInsertRow()
                class Error(exception: Throwable) : BeforeInsertRow(exception)
            }

            sealed class CancelRow(exception: Throwable? = null) : Document(exception) {
                /**
                 * A data object gives a readable toString, unlike the plain objects above;
                 * equality is the same because each is a single instance.
                 */
                data object GetScanResult : CancelRow()
                data class ServerRejectedRow(val message: String? = null) : CancelRow()
                data object CantCancelRowFromServer : CancelRow()
                data object DocDetailsIsEmpty : CancelRow()
            }
        }
    }
}
