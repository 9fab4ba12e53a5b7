package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity

/**
 * Sealed, so every subclass must live in this package and module, and a `when` over a Failure can
 * be exhaustive without an else branch; adding a subclass breaks such `when`s until they handle
 * it.
 */
sealed class Failure(open val exception: Throwable?) {
    /** * Base Class for handling errors/failures/exceptions
     * Every feature specific failure should extend [FeatureFailure] class
     * */
    sealed class FeatureFailure(exception: Throwable? = null) : Failure(
        exception
    ) {
        /**
         * The object cases pass no exception, so their `exception` is null; only the classes
         * taking a Throwable guarantee a non-null cause.
         */
        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {
            class LoadError(exception: Throwable) : Document(exception)
            object NotFound : Document()

            sealed class InsertRow(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : InsertRow(exception)
            }

            sealed class Forms(exception: Throwable? = null) : Document(exception) {
                object NotLoaded : Forms()
                object TaskNotFound : Forms()
                object NotFound : Forms()
                object NotFormBarcode : Forms()
                object NoAddedPositions : Forms()
                class ErrorFromBarcode(exception: Throwable) : Forms(exception)
                /**
                 * Carries the form as the payload instead of a cause, so `exception` is null and
                 * two instances are equal when their forms are equal.
                 */
                data class GetContentError(val docForm: DocFormEntity) : Forms()
                data class PreviousFormNotFilled(val docForm: DocFormEntity) : Forms()
            }

            sealed class InsertArtsIfNotExists(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : InsertArtsIfNotExists(exception)
            }

            sealed class GetArtsOnBarcode(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : GetArtsOnBarcode(exception)
            }

            sealed class Head(exception: Throwable? = null) : Document(exception) {
                object UpdateComment : Head()
                object UpdateClient : Head()
                object UpdateWarehouse : Head()
            }

            /**
             * Both cases carry the DocDetails that failed the check, and neither carries a cause.
             */
            sealed class Kit(exception: Throwable? = null) : Document(exception) {
                // Fully qualified: a nested Document.DocDetails class would otherwise shadow it
                data class IdIsEmptyOrNull(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : Kit()
                data class HasNotArts(val docDetails: com.galnodex.datamobilex.common.obj.DocDetails) : Kit()
            }

            sealed class KitLog(exception: Throwable? = null) : Document(exception) {
                object RowIdIsEmptyOrNull : KitLog()
                object FullBarcodeIsEmptyOrNull : KitLog()
            }

            sealed class MarkingEanBarcodeScan(exception: Throwable? = null) : Document(exception) {
                object ArtNotFound : MarkingEanBarcodeScan()
                object EanNotMatchKm : MarkingEanBarcodeScan()
                object KmBelongsToOtherArt : MarkingEanBarcodeScan()
                object EnterEanWaitingValue : MarkingEanBarcodeScan()
                class Error(exception: Throwable) : MarkingEanBarcodeScan(exception)
            }

            sealed class HandleKm(exception: Throwable? = null) : Document(exception) {
                object ArtForMarkingNotFound : HandleKm()
                object ArtNotFound : HandleKm()
                class Error(exception: Throwable) : HandleKm(exception)
            }

            sealed class HandleKmWithCrptCheck(exception: Throwable? = null) : Document(exception) {
                // Ошибка состояния кода при проверке в ЧЗ
                class Error(exception: Throwable) : HandleKmWithCrptCheck(exception)
            }
        }
    }
}
