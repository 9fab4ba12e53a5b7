package com.galnodex.datamobilex.core.exception

import com.galnodex.datamobilex.common.enums.OperationTypeCheck

// Failure holds the nested feature failure types, from retry and barcode save errors
// through scanner, settings, sign-in, unload and verification failures.
sealed class Failure(private val exception: Throwable?) {
    /**
     * Marker with no members. Failures from any branch can implement it, so license rejection can
     * be detected with one type check.
     */
    interface RejectedByLicense

    sealed class FeatureFailure(exception: Throwable? = null) : Failure(exception) {
        /**
         * No cause is passed, so these failures never hold an exception.
         */
        sealed class UnloadDoc : FeatureFailure() {
            /**
             * Holds the operation types whose check made the document incorrect.
             */
            data class DocIncorrect(val operationTypes: List<OperationTypeCheck>): UnloadDoc()
            data class DocCorrectRequired(val operationTypes: List<OperationTypeCheck>): UnloadDoc()
            object PackFillRequired: UnloadDoc()
            object PackNotFilled: UnloadDoc()
            object RequiredDocFormsNotFilled: UnloadDoc()
            data object AppIsInOfflineMode: UnloadDoc()
            object TaskDifference: UnloadDoc()
        }

        sealed class UnloadSystemData(exception: Throwable? = null) : FeatureFailure(exception) {
            object CheckError: UnloadSystemData()
        }

        sealed class Scanner(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {
            object DocIsReadOnly: Scanner()
            object DocCellIsReadOnly: Scanner()
            object DocBarcodeQueueIsFull: Scanner()
            object Locked: Scanner()
            /**
             * Unlike the object cases in Scanner, this one requires a non-null cause.
             */
            class OpenScanner(exception: Throwable) : Scanner(exception)
        }

        object ThisMarkScannedFailure : FeatureFailure()
        object TemplateNotFound : FeatureFailure()

        data class UserNotFound(val barcode: String) : FeatureFailure()

        sealed class Settings(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {
            sealed class Exchange(
                exception: Throwable? = null
            ) : Settings(exception) {
                class CheckError(
                    exception: Throwable? = null,
                ) : Exchange(exception)
            }

            class SaveError(
                exception: Throwable? = null
            ) : Settings(exception)
        }

        sealed class SignIn(
            exception: Throwable? = null
        ) : FeatureFailure(exception) {

            object IncorrectUserNameToSignIn : SignIn()

            /**
             * The cause is required here, while the object cases pass none.
             */
            class Error(
                exception: Throwable
            ) : SignIn(exception)

            object ServerRefusedAccess : SignIn()
        }

        sealed class VerifyPack(exception: Throwable? = null): FeatureFailure(exception) {
            object PackDenied: VerifyPack()
        }

        /**
         * The private constructor means only the nested cases below can extend Retry. Each case
         * carries tryAgainAction, a callback a handler can invoke to repeat the failed operation.
         */
        sealed class Retry private constructor(exception: Throwable?, val tryAgainAction: () -> Unit) : FeatureFailure(exception) {
            class SignIn(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class UpdateArt(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class FindArt(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
            class UpdateBarcode(exception: Throwable?, tryAgainAction: () -> Unit) : Retry(exception, tryAgainAction)
        }

        class SaveFromRemoteDoc(exception: Throwable) : FeatureFailure(exception)

        sealed class SaveBarcode : FeatureFailure() {
            data class AnotherArtHasSameBarcode(val barcode: String) : SaveBarcode()
            object CurrentArtHasSameBarcode : SaveBarcode()
            object IncorrectCoef : SaveBarcode()
            object IncorrectTareWeight : SaveBarcode()
            object EmptyBarcode : SaveBarcode()
            object ServerReject : SaveBarcode()
            /**
             * This also implements the Failure.RejectedByLicense marker, so a check against that
             * interface matches it as well as the SaveBarcode branch.
             */
            object RejectedByLicense : SaveBarcode(), Failure.RejectedByLicense
        }
    }
}
