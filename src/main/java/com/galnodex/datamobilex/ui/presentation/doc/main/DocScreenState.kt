/*
 * Declares the abstract contract for a document screen's state holder: read-only properties
 * describing the current document and its display flags, a few setters that each change one flag,
 * and a suspending event handler. handleScreenEvent receives a DocViewModel.Event together with a
 * DocScreenComponent and returns nothing, so it reports outcomes only by calling the
 * notificationEvent callback it is given. The nested NotificationEvent hierarchy is the vocabulary
 * of those reports. It is grouped by operation, and most groups have in-progress, finished,
 * failure and confirmation cases. ScreenState is a two-value display mode with fixed numeric ids.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import java.io.File

/**
 * Holds no fields of its own and every member is abstract, so each subclass decides how the values
 * are stored and when they change.
 */
abstract class DocScreenState : BaseScreenState() {
    /**
     * Only USUAL or LOADING are possible, since ScreenState declares just those two constants.
     */
    abstract val state: ScreenState
    /**
     * Nullable, so a reader must handle the case where no operation type is present.
     */
    abstract val operationType: OperationType?

    abstract val doc: Doc
    abstract val docInfo: DocInfo
    /**
     * These flags are read-only here; of them, only isDocStepRoute and isShowUnloadOnMain have a
     * matching mutator in this contract (setupDocStepRoute and resetShowUnloadOnMain).
     */
    abstract val isCanUnloadDoc: Boolean
    abstract val isDocLoaded: Boolean
    abstract val isShowUnloadOnMain: Boolean
    abstract val isDocStepRoute: Boolean
    abstract val isBackPressedForPalletHandled: Boolean

    /**
     * The only writer for isDocStepRoute declared in this contract.
     */
    abstract fun setupDocStepRoute(value: Boolean)


    /**
     * Suspending, so it must be called from a coroutine. The callback is itself suspend, so an
     * implementation can wait for each notification to be handled before it goes on. Because a
     * single event can be reported through several callback calls, the hierarchy allows a sequence
     * such as InProcess followed by Finished or Fail.
     */
    abstract suspend fun handleScreenEvent(event: DocViewModel.Event, component: DocScreenComponent, notificationEvent: suspend (NotificationEvent) -> Unit)
    /**
     * Paired with setupFavoriteActionsOpened, the only writer for this flag declared here.
     */
    abstract val isFavoriteActionsOpened: Boolean
    /**
     * Both action lists are nullable, so null and an empty list are distinct states that callers
     * must check separately.
     */
    abstract val menuActions: List<DocMenuItem>?
    abstract val favoriteActions: List<DocFavoriteActionItem>?
    abstract fun setupFavoriteActionsOpened(value: Boolean)
    /**
     * Takes no argument, unlike the other setters, so it can only clear isShowUnloadOnMain through
     * this contract, not set it.
     */
    abstract fun resetShowUnloadOnMain()

    /**
     * Sealed, so every subclass is declared in this file and a when over NotificationEvent can be
     * exhaustive without an else branch. The nested sealed groups let a consumer match a whole
     * operation with a single is check, for example on UnloadDoc, or match one of its cases.
     */
    sealed class NotificationEvent {
        sealed class Initialization : NotificationEvent() {
            object InProcess : Initialization()
            object Finished : Initialization()
            /**
             * Carries the message text as a plain String, with no Failure attached.
             */
            data class ShowAlarmMessage(val alarmMessage: String) : Initialization()
        }

        object CellCompleted : NotificationEvent()

        // A generic failure not tied to any one operation, unlike the group-specific Fail cases
        // below.
        data class Error(val failure: Failure) : NotificationEvent()

        data class PrintTicket(val printerData: PrinterData) : NotificationEvent()

        sealed class PrintDoc : NotificationEvent() {
            data object Loading : PrintDoc()
            data object Completed : PrintDoc()
        }

        data class PlaySound(val soundType: SoundType) : NotificationEvent()

        // The parameter type is a specific Failure subtype, so only that license-module check
        // failure can be wrapped here.
        data class LicenseModulesFail(val failure: Failure.FeatureFailure.Document.CheckLicenseModules) : NotificationEvent()

        // Wraps a FailureResult from the interactors layer rather than a Failure.
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()

        sealed class DeleteDoc : NotificationEvent() {
            object InProcess : DeleteDoc()
            object Completed : DeleteDoc()
            data class Fail(val failure: Failure) : DeleteDoc()
            /**
             * Carries the Doc that needs confirmation; the group's other cases carry no document.
             */
            data class ConfirmRequired(val doc: Doc) : DeleteDoc()
        }

        sealed class ChangeOperationType : NotificationEvent() {
            object Finished : ChangeOperationType()
            object InProcess : ChangeOperationType()
        }

        object DocCompleted : NotificationEvent()

        sealed class SetLocal : NotificationEvent() {
            object Loading : SetLocal()
            object Completed : SetLocal()
            data class Fail(val failure: Failure) : SetLocal()
        }

        sealed class ContinueDoc : NotificationEvent() {
            object InProcess : ContinueDoc()

            object Completed : ContinueDoc()

            data class Fail(val failure: Failure) : ContinueDoc()

            /**
             * ContinueAllowed carries the Doc, while Completed and InProcess carry nothing.
             */
            data class ContinueAllowed(val doc: Doc) : ContinueDoc()
        }

        sealed class TakePhoto : NotificationEvent() {
            object InProcess : TakePhoto()
            object Finished : TakePhoto()
            object SuccessSavePhoto : TakePhoto()
            /**
             * SuccessTakePhoto carries the captured File, while SuccessSavePhoto carries no data.
             */
            data class SuccessTakePhoto(val imageFile: File) : TakePhoto()
            data class Fail(val failure: Failure) : TakePhoto()
        }

        sealed class BarcodeScanned : NotificationEvent() {
            object InProcess : BarcodeScanned()
            object Finished : BarcodeScanned()
            data class Fail(val failure: Failure) : BarcodeScanned()
            /**
             * A nested sealed group for scan outcomes that carry data; at present
             * ClientWasAppliedByTemplate is its only case.
             */
            sealed class Result : BarcodeScanned() {
                data class ClientWasAppliedByTemplate(val name: String) : Result()
            }
        }

        sealed class RfidScanned : NotificationEvent() {
            object InProcess : RfidScanned()
            object Finished : RfidScanned()
            data class Fail(val failure: Failure) : RfidScanned()
        }

        sealed class UnloadSystemData : NotificationEvent() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }

        sealed class ClearDoc : NotificationEvent() {
            object Loading : ClearDoc()
            object Completed : ClearDoc()
            /**
             * ClearDoc has both Completed and Success, so a consumer can tell the end of the
             * operation apart from a successful result.
             */
            object Success : ClearDoc()
            data class ConfirmRequired(val doc: Doc) : ClearDoc()
        }

        sealed class FinishCell : NotificationEvent() {
            object InProcess : FinishCell()
            object Finished : FinishCell()
            data class Fail(val failure: Failure) : FinishCell()
        }

        sealed class CancelRows : NotificationEvent() {
            data object InProcess : CancelRows()
            data object Finished : CancelRows()
            data class Fail(val failure: Failure) : CancelRows()
        }

        sealed class TakeToWork : NotificationEvent() {
            object Loading : TakeToWork()
            object Completed : TakeToWork()
            object Success : TakeToWork()
            data class ConfirmRequired(val doc: Doc) : TakeToWork()
        }

        sealed class CheckLimit : NotificationEvent() {
            object InProcess : CheckLimit()
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }
        sealed class CheckPlaceQty : NotificationEvent() {
            object InProcess : CheckPlaceQty()
            object Finished : CheckPlaceQty()
            data class Fail(val failure: Failure) : CheckPlaceQty()
        }

        sealed class CancelRow : NotificationEvent() {
            object InProcess : CancelRow()
            object Finished : CancelRow()
            data class Fail(val failure: Failure) : CancelRow()
            /**
             * Two distinct success cases, so a consumer can tell a passed details check from a
             * finished cancellation.
             */
            object CheckDetailsSuccess : CancelRow()
            object CancelRowSuccess : CancelRow()
        }

        sealed class AfterInsertRow : NotificationEvent() {
            object InProcess : AfterInsertRow()

            /**
             * Finished carries isSuccess, so reaching Finished does not by itself mean success;
             * failures with a cause use Fail instead.
             */
            data class Finished(val isSuccess: Boolean) : AfterInsertRow()

            data class Fail(val failure: Failure) : AfterInsertRow()
        }

        sealed class InsertPalletRows : NotificationEvent() {
            object InProcess : InsertPalletRows()

            data class Finished(val isSuccess: Boolean) : InsertPalletRows()

            data class Fail(val failure: Failure) : InsertPalletRows()
        }

        sealed class CheckInsertedPalletRows : NotificationEvent() {
            object InProcess : CheckInsertedPalletRows()

            data class Finished(val isSuccess: Boolean) : CheckInsertedPalletRows()

            data class Fail(val failure: Failure) : CheckInsertedPalletRows()
        }

        sealed class InsertRow : NotificationEvent() {
            object InProcess : InsertRow()

            data class Finished(val isSuccess: Boolean) : InsertRow()

            data class Fail(val failure: Failure) : InsertRow()
        }

        sealed class CommitFullPack : NotificationEvent() {
            object InProcess : CommitFullPack()

            object Finished : CommitFullPack()
            object Success : CommitFullPack()

            data class Fail(val failure: Failure) : CommitFullPack()
        }

        sealed class VerifyRow : NotificationEvent() {
            object InProcess : VerifyRow()

            object Finished : VerifyRow()

            data class Fail(val failure: Failure) : VerifyRow()
        }

        sealed class FastAccess : NotificationEvent() {
            object InProcess : FastAccess()
            data class Fail(val failure: Failure) : FastAccess()
            /**
             * barcodeArgs defaults to null, so Success(doc) is valid when no barcode data goes
             * with the document.
             */
            data class Success(val doc: Doc, val barcodeArgs: BarcodeArgs? = null) :
                FastAccess()
        }

        sealed class CheckTask : NotificationEvent() {
            object InProcess : CheckTask()

            object Finished : CheckTask()
            data class Fail(val failure: Failure) : CheckTask()
        }

        sealed class CompleteDoc : NotificationEvent() {
            object InProcess : CompleteDoc()

            data class Finished(val doc: Doc) : CompleteDoc()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            object Synchronized : SynchronizeDoc()

            /**
             * Holds a cancel lambda. Data-class equality compares that lambda by its own equals,
             * which for lambdas is identity, so two InProcess values built with different lambdas
             * are never equal.
             */
            data class InProcess(val onCancel: () -> Unit) : SynchronizeDoc()

            data class Failed(val failure: Failure) : SynchronizeDoc()

            object Completed : SynchronizeDoc()
        }

        sealed class SetDocPinned : NotificationEvent() {
            object Pinned : SetDocPinned()

            object Unpinned : SetDocPinned()
        }

        // Every UnloadDoc case except InProcess carries the Doc being unloaded, so a consumer can
        // tell which document a report refers to.
        sealed class UnloadDoc : NotificationEvent() {
            data class SimpleUnloading(val doc: Doc) : UnloadDoc()

            object InProcess : UnloadDoc()

            /**
             * Bpo cases are a subgroup of UnloadDoc, so an is UnloadDoc check also matches them.
             */
            sealed class Bpo : UnloadDoc() {
                data class ClientAccepted(val doc: Doc) : Bpo()

                data class DataProcessing(val doc: Doc) : Bpo()

                data class WaitingForConnection(val doc: Doc) : Bpo()

                data class LoadedDataIsEmpty(val doc: Doc) : Bpo()

                /**
                 * Carries a plain message String instead of a Failure.
                 */
                data class Error(val doc: Doc, val message: String) : Bpo()
            }

            data class CountingPositions(val doc: Doc) : UnloadDoc()

            /**
             * Nothing here checks that 0 <= progress <= max or that max > 0. For example, progress
             * 3 with max 10 is accepted, and so is max 0, so a consumer that computes a ratio must
             * guard against a zero max.
             */
            data class PartialUnloading(
                val doc: Doc,
                val progress: Int,
                val max: Int
            ) : UnloadDoc()

            /**
             * isChildDoc lets one event type report both top-level and child documents.
             */
            data class SuccessfulUnloaded(val doc: Doc, val isChildDoc: Boolean) : UnloadDoc()
            data class CheckingChangedData(val doc: Doc) : UnloadDoc()
            data class Completed(val doc: Doc) : UnloadDoc()
            data class UnloadNotCompleted(val doc: Doc) : UnloadDoc()
            data class Fail(val doc: Doc, val failure: Failure) : UnloadDoc()

            sealed class Warning : UnloadDoc() {
                /**
                 * operationTypes may be empty, since no size check is applied.
                 */
                data class DocIncorrect(
                    val doc: Doc,
                    val operationTypes: List<OperationTypeCheck>
                ) : Warning()

                data class DocFormsNotFilled(val doc: Doc) : Warning()
                data class PackNotFilled(val doc: Doc) : Warning()
                data class BpoTimeout(val doc: Doc) : Warning()
                data class BpoStopped(val doc: Doc) : Warning()
                /**
                 * License keeps both the doc and the Failure, so the cause travels with the
                 * warning.
                 */
                data class License(val doc: Doc, val failure: Failure) : Warning()
            }
        }

        // Batch variant of UnloadDoc that carries lists of documents; an empty list is not ruled
        // out.
        sealed class UnloadDocs : NotificationEvent() {
            data class SuccessfulUnloaded(val docs: List<Doc>) : UnloadDocs()
            data class Completed(val docs: List<Doc>) : UnloadDocs()
        }

        sealed class Kit : NotificationEvent() {
            object Completed : Kit()
            sealed class Check : Kit() {
                object InProcess : Check()
                object Finished : Check()
                data class Failed(val failure: Failure) : Check()

            }
            sealed class NotFoundInTask : Kit() {
                object NotAllow : NotFoundInTask()
            }
        }

        sealed class SyncNotSendRows : NotificationEvent() {
            /**
             * Two independent counts with no constraint between them or on their sign.
             */
            data class Finished(val uploadedCount: Int, val wasNotSendCount: Int) : SyncNotSendRows()
            data class Failed(val failure: Failure) : SyncNotSendRows()
        }
    }

    /**
     * The ids are given explicitly instead of relying on ordinal, so reordering or inserting
     * constants leaves the existing numbers unchanged. They currently equal the ordinals, 0 and 1.
     */
    enum class ScreenState(val id: Int) {
        USUAL(0),
        LOADING(1)
    }

}
