package com.galnodex.datamobilex.core.exception

/**
 * Sealed root, so a `when` over failures can be exhaustive without an else branch. Adding a
 * subclass anywhere below makes every such `when` handle it. The exception is null unless a
 * subclass passes one.
 */
sealed class Failure(val exception: Throwable?) {

    sealed class FeatureFailure(exception: Throwable?) : Failure(exception) {

        /**
         * The null default lets the object cases and data classes pass no cause.
         */
        sealed class Document(exception: Throwable? = null) : FeatureFailure(exception) {

            sealed class PalletScan(exception: Throwable? = null) : Document(exception) {
                object OnPalletScanEmpty : PalletScan()
                /**
                 * The Error classes are the only ones here that must carry a non-null Throwable.
                 * The other cases are outcomes without a thrown cause.
                 */
                class Error(exception: Throwable) : PalletScan(exception)
                /**
                 * Data classes compare by their fields. Object cases are singletons, so they can
                 * be matched with `is` or `==`.
                 */
                data class PackAlreadyScanned(val fullBarcode: String?) : PalletScan()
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
            object NotFound : Document()

            sealed class PartialUpl(exception: Throwable? = null) : Document(exception) {
                class Error(exception: Throwable) : PartialUpl(exception)
                object EmptyPallet : PartialUpl()
            }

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
        }
    }
}
