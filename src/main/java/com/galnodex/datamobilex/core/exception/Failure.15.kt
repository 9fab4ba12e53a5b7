package com.galnodex.datamobilex.core.exception

/**
 * The cause is private and optional. Object failures pass none, so it stays null for them, and
 * subclasses cannot read it.
 */
sealed class Failure(
    private val exception: Throwable? = null
) {
    /**
     * Marker with no members. A failure from any branch can be tested with `is RejectedByLicense`.
     */
    interface RejectedByLicense {
    }

    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        object ReplaceTaskFailure : FeatureFailure()

        class PrinterError(exception: Throwable) : FeatureFailure(exception)

        class ParseSgtin96(exception: Throwable) : FeatureFailure(exception)

        object ParseExpirationDateInSerialFailure : FeatureFailure()

        object RequireOnlineExchangeProfile : FeatureFailure()
        object RateAndGoodsError : FeatureFailure()

        class QrSettings(exception: Throwable) : FeatureFailure(exception)

        data class PackAsKmAlreadyScannedFailure(val packBarcode: String) : FeatureFailure()

        /**
         * Sealed, so a `when` over PrintLabel must cover every case below or add an else.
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

            /**
             * These match both PrintLabel and RejectedByLicense checks, so the order of `is`
             * branches decides which one handles them.
             */
            data object PrintRejectedByLicense : PrintLabel(), RejectedByLicense
            data object PrintLabelRejectedByLicense : PrintLabel(), RejectedByLicense
        }
    }

}
