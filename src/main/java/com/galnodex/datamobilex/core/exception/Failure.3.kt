package com.galnodex.datamobilex.core.exception

/**
 * Base of all failures. The throwable is optional and private, so callers can only learn whether
 * one was given, through isCausedByException.
 */
abstract class Failure(private val exception: Throwable? = null) {
    /* ---------------------------- Caused by exception ---------------------------- */
    val isCausedByException get() = exception != null

    /* -------------------------------- Feature failures ------------------------------ */
    abstract class FeatureFailure(exception: Throwable? = null) : Failure(exception) {

        /* ---------------------------------- BarcodeTemplates ---------------------- */
        sealed class BarcodeTemplates(exception: Throwable? = null) : FeatureFailure(exception) {

            /**
             * Requires a non-null throwable, so isCausedByException is always true for this
             * failure.
             */
            class BarcodeTemplateNotSaved(exception: Throwable) : BarcodeTemplates(exception)

            /**
             * Non-null throwable, so isCausedByException is always true.
             */
            class UnloadError(exception: Throwable) : BarcodeTemplates(exception)

            /**
             * Non-null throwable, so isCausedByException is always true, as with the other
             * template unload errors.
             */
            class CantUnloadToYandexDisk(exception: Throwable) : BarcodeTemplates(exception)

            /**
             * Non-null throwable, so isCausedByException is always true.
             */
            class DeleteAllError(exception: Throwable) : BarcodeTemplates(exception)

            /**
             * Validation failures are built without a throwable, so isCausedByException is always
             * false for every one of them.
             */
            sealed class ValidateBarcodeTemplate : BarcodeTemplates() {

                /**
                 * Each validation failure is a stateless singleton, so it can be matched directly
                 * in an exhaustive when over this sealed class.
                 */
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
         * Non-null throwable, so this failure always reports isCausedByException.
         */
        class BitmapCouldNotBeRead(exception: Throwable) : FeatureFailure(exception)

        /**
         * Non-null throwable, so isCausedByException is always true.
         */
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
    }
}
