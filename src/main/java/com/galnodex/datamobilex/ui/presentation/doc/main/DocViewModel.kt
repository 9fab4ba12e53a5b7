/*
 * Declares the abstract view model of the document screen and the sealed hierarchy of events it
 * emits through DocBaseViewModel, which is typed on Event. Callers drive a document through
 * loading, barcode/NFC/RFID scans, row insertion guarded by task, limit, place-quantity and kit
 * checks, step navigation, and unloading, printing, photo and sync actions. Many events carry
 * exactly the arguments of a matching onCommit*, commit* or cancel* method, so the screen can
 * answer a confirmation by handing the payload back. Most operation groups have an InProcess case
 * beside success and Fail variants that wrap a Failure. Some InProcess cases also implement
 * LockScanner and some do not.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import android.os.Bundle
import com.galnodex.datamobilex.common.enums.ConnectionState
import com.galnodex.datamobilex.common.enums.DocStepState
import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.core.manager.DocEventBus
import com.galnodex.datamobilex.core.manager.document.DocStepManager
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.LoadDocUseCase
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocHandler
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import kotlinx.coroutines.flow.SharedFlow
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocFavoriteActionItem
import com.galnodex.datamobilex.ui.presentation.doc.DocMenuItem
import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import java.io.File
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.VerifyDocDetailResult

/**
 * DocBaseViewModel is typed on Event, so this view model's events are Event and its nested
 * subtypes.
 */
// One-off events the document screen can emit, such as NFC sending, pinning,
// local saving, header form updates, synchronization and photo capture.
abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {
    /**
     * Takes DocHandler.DocHandlerEvent, a type declared in DocHandler and separate from the Event
     * hierarchy below; being suspend, it can only be called from a coroutine or another suspend
     * function.
     */
    abstract suspend fun handleDocHandlerEvent(event: DocHandler.DocHandlerEvent)

    abstract fun getDocEventBus(): DocEventBus

    abstract fun getStepManager(): DocStepManager

    /**
     * Step changes arrive as a SharedFlow, a hot stream: a collector sees items emitted while it
     * is subscribed plus any replay the implementation sets up, so subscribe before triggering
     * navigation if early items matter.
     */
    abstract fun getStepFlow(): SharedFlow<DocStepManager.DocStepItem>

    abstract fun isDocLoaded(): Boolean

    abstract fun isRepeatArtScanEnabled(): Boolean

    abstract fun onConnectionStateChanged(state: ConnectionState)

    abstract fun backToParentDoc(docOutId: String)

    abstract fun cancelClearDoc()

    abstract fun cancelUnloadDoc()

    abstract fun cancelContinueDoc()

    abstract fun cancelLoadDoc()

    abstract fun continueDoc()

    abstract fun navigateToAdditionalHeaderForms()

    /**
     * operationType defaults to null. Defaults on an abstract member pass to every override, and
     * Kotlin forbids an override from restating them, so changing a default here changes it for
     * all implementations.
     */
    abstract suspend fun fillDocInfo(
        resultLoad: LoadDocUseCase.Result,
        operationType: OperationType? = null
    )

    /**
     * The same two values are packed into BarcodeScanned.Result.SendBarcode, so a scan can be
     * replayed from that event without losing where it came from.
     */
    abstract suspend fun onBarcodeScanned(
        barcodeArgs: BarcodeArgs,
        isFromCameraScanner: Boolean
    )

    /**
     * Like the other scan entry points this suspends. The NfcMessage type is the same one the
     * SendNfc event carries.
     */
    abstract suspend fun onNfcScanned(message: NfcMessage)

    abstract suspend fun onRfidScanned(rfidArgs: RFIDArgs)

    /**
     * Only doc and isManual are required; the five flags default to false and each override
     * inherits those defaults. UnloadDoc.FailWithCommitComplete keeps all seven values, and the
     * Confirm* unload events keep isUnloadToFrontol and isManual, enough to call this again with
     * one more flag set to true.
     */
    abstract fun unloadDoc(
        doc: Doc,
        isManual: Boolean,
        isUnloadToFrontol: Boolean = false,
        isIgnoreForms: Boolean = false,
        isIgnorePack: Boolean = false,
        isIgnoreIncorrect: Boolean = false,
        isIgnoreTaskDifferences: Boolean = false
    )

    abstract fun synchronizeDoc()

    abstract fun cancelDeleteDoc()

    abstract fun cancelRow()

    abstract fun changeFastScanMode(isEnabled: Boolean)

    /**
     * Overloaded with the Boolean form below; the no-argument form leaves the new mode to the
     * implementation, while the other sets it explicitly.
     */
    abstract fun changeManualEnterMode()

    abstract fun changeManualEnterMode(isEnabled: Boolean)

    abstract fun changeOperationTypeByHotkey()

    /**
     * isNeedClearPreviousDocDetails defaults to true, so callers must pass false explicitly to
     * keep earlier details. ChangeOperationType.Loaded reports the resulting DocInfo and
     * OperationType.
     */
    abstract fun changeOperationTypeTo(
        operationType: OperationType,
        isNeedClearPreviousDocDetails: Boolean = true
    )

    abstract fun changeRfidScannerMode(isEnabled: Boolean)

    abstract fun changeScanKmOnlyMode(isEnabled: Boolean)

    abstract fun changeUserFiltersUsage(isEnabled: Boolean)

    abstract fun checkParentDocToUnload()

    /**
     * isConfirmed defaults to false. ClearDoc.ConfirmRequired hands back the Doc, so the screen
     * can call again with true once the user agrees, or cancelClearDoc otherwise.
     */
    abstract fun clearDoc(doc: Doc, isConfirmed: Boolean = false)

    abstract fun clearTempDocPhoto()

    /**
     * Both checks run by default. RequestCommitFullPackTaskExceed and
     * RequestCommitFullPackLimitExceed pair with onCommitFullPackTaskExceed and
     * onCommitFullPackLimitExceed, which take no arguments.
     */
    abstract fun commitFullPack(isNeedCheckTask: Boolean = true, isNeedCheckLimit: Boolean = true)

    /**
     * NeedEnterQtyInPack carries the last three parameters, but in the order docDetails,
     * barcodeArgs, scanInfo; use named arguments when forwarding so the two nullable-free types
     * are not swapped by position.
     */
    abstract fun commitQtyInPack(
        qty: Int,
        docDetails: DocDetails,
        barcodeArgs: BarcodeArgs?,
        scanInfo: ScanInfo
    )

    /**
     * Takes the Out side of DocStepParams, whereas navigateToBaseStep takes
     * DocStepParams.In.BaseStep, so step input and step output are separate types.
     */
    abstract suspend fun commitStep(params: DocStepParams.Out)

    /**
     * Unlike clearDoc this takes no Doc, so the document must already be held by the view model;
     * DeleteDoc.ConfirmRequired still exposes the Doc for the dialog.
     */
    abstract fun deleteDoc(isConfirmed: Boolean)

    abstract fun finishCell()

    /**
     * Returns a Boolean to the caller of a back press, unlike the void navigation methods around
     * it.
     */
    abstract fun handleBackPressed(): Boolean

    /**
     * Accepts the ConfirmRowData carried by VerifyRow.NeedConfirmRow, so a verified row can be
     * inserted without rebuilding its three parts.
     */
    abstract fun insertConfirmedRow(confirmRowData: ConfirmRowData)

    abstract fun isCanNavigateToBackStep(): Boolean

    /**
     * The only is* query that suspends, so it cannot be called from plain UI code the way
     * isDocLoaded or isCanNavigateToBackStep can.
     */
    abstract suspend fun isInStep(): Boolean

    abstract fun isNeedLoadDataFromRemote(doc: Doc): Boolean

    abstract fun isNeedRequestCheckReplacing(): Boolean

    abstract fun isRepeatArtScanVisible(): Boolean

    abstract fun isRfidScannerChecked(): Boolean

    abstract fun isRfidScannerVisible(): Boolean

    abstract fun isScanKmOnlyChecked(): Boolean

    abstract fun isScanKmOnlyVisible(): Boolean

    /**
     * isInitialLoading defaults to true; pass false for later reloads of the same docOutId.
     */
    abstract fun loadDoc(docOutId: String, isInitialLoading: Boolean = true)

    abstract fun loadDocActions()

    abstract suspend fun navigateToBackStep()

    abstract suspend fun navigateToBaseStep(params: DocStepParams.In.BaseStep? = null)

    abstract suspend fun navigateToFirstStep()

    /**
     * isRepeatable defaults to false and the Android Bundle to null, so a step can be opened with
     * no parameters.
     */
    abstract suspend fun navigateToStep(
        docStepState: DocStepState,
        isRepeatable: Boolean = false,
        params: Bundle? = null
    )

    abstract fun onArtCleared()

    abstract fun onCommitChangePack()

    /**
     * The four values match the fields of Kit.NotFoundInTask and Kit.RequestCommitAlreadyFinished,
     * though the parameter order differs from their constructors.
     */
    abstract fun onCommitCollectFinishedKit(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        isMarking: Boolean
    )

    abstract fun onCommitFullPackLimitExceed()

    abstract fun onCommitFullPackTaskExceed()

    /**
     * Same arguments as onCommitCollectFinishedKit except qty replaces isMarking.
     */
    abstract fun onCommitKitTaskExceed(
        docDetails: DocDetails,
        scanInfo: ScanInfo,
        barcodeArgs: BarcodeArgs?,
        qty: Int
    )

    /**
     * Exceed and Rejected methods come in pairs over the same three arguments;
     * NeedCommitLimitExceed and the other NeedCommit* events supply them, so either answer can
     * forward the event's fields unchanged.
     */
    abstract fun onCommitLimitExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitLimitRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitPlaceQtyExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitPlaceQtyRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    /**
     * index is an Int, so the caller must know which EGAIS box it refers to;
     * ExitEvent.RequestCheckEgaisBox itself carries no index.
     */
    abstract fun onCommitRequestCheckEgaisBox(index: Int)

    abstract fun onCommitRequestCheckReplacing()

    /**
     * Takes the barcode held by BarcodeScanned.Result.RequestCommitPalletOrBoxByTemplate.
     */
    abstract fun onCommitRequestCommitPalletOrBoxByTemplate(barcode: String)

    /**
     * Both answers to RequestCommitSyncDocRows take isNeverAsk, so the choice to stop asking can
     * be stored whether the user accepts or dismisses.
     */
    abstract fun onCommitRequestSyncRows(isNeverAsk: Boolean)

    abstract fun onCommitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitUnitTaskExceed(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onCommitUnitTaskRejected(docDetails: DocDetails, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs?)

    abstract fun onDismissRequestSyncRows(isNeverAsk: Boolean)

    abstract fun onExitFromDoc()

    abstract fun onRepeatArtScanChanged(isEnabled: Boolean)

    abstract fun onRequestCancelRow()

    abstract fun onRequestCancelRows()

    abstract fun onRequestDocPhoto()

    abstract fun onRequestOpenFastAccess()

    abstract fun printDoc()

    abstract fun printDoc(doc: Doc)

    /**
     * onContinue is required here, while ChangeOfflineMode.EnableOfflineMode holds it as nullable,
     * so the event may also be emitted with no continuation.
     */
    abstract fun requestEnableOfflineMode(onContinue: () -> Unit)

    abstract fun requestUnloadDoc()

    abstract fun saveDocPhoto()

    abstract fun setCompletedDocStatus(doc: Doc)

    /**
     * onContinue is optional and defaults to null; SetLocal reports Loading, Completed or Failed.
     */
    abstract fun setDocLocal(onContinue: (() -> Unit)? = null)

    /**
     * The outcome is reported as SetDocPinned.SuccessPinned or SuccessUnPinned, matching the isPin
     * value, or Failed.
     */
    abstract fun setDocPinned(isPin: Boolean)

    abstract fun syncDocNotSendRows()

    /**
     * isConfirmed has no default here, unlike clearDoc, so callers must always decide;
     * TakeToWork.ConfirmRequired returns the Doc for the second call.
     */
    abstract fun takeDocToWork(doc: Doc, isConfirmed: Boolean)

    /**
     * Three modes in declaration order; an exhaustive when over this enum must handle all three
     * constants.
     */
    enum class CheckNotSendRowsMode {
        NOT_CHECK,
        DIALOG_BEFORE_CHECK,
        CHECK_WITHOUT_DIALOG
    }

    /**
     * Sealed, so a when over an event or one of its nested groups must cover every case, and
     * adding a state breaks such whens until they handle it.
     */
    //region Event
    /**
     * Sealed, so an exhaustive when over these events must handle every subclass added below.
     */
    // Unloading and row-verification events of the document screen.
    sealed class Event : VMEvent {
        /**
         * Row insertion follow-up; Finished reports a Boolean outcome separately from Fail, which
         * carries a Failure.
         */
        sealed class AfterInsertRow : Event() {
            data class Finished(val isSuccess: Boolean) : AfterInsertRow()
            data class Fail(val failure: Failure) : AfterInsertRow()

            // Scanner stays locked while the row is being inserted
            object InProcess : AfterInsertRow(), LockScanner
        }
    

        /**
         * Finished is a plain object and Fail a data class, so a when must test Fail with is while
         * Finished can be matched by identity.
         */
        sealed class BarcodeScanned : Event() {
            object InProcess : BarcodeScanned(), LockScanner
            data class Fail(val failure: Failure) : BarcodeScanned()
            object Finished : BarcodeScanned()

            /**
             * Nested sealed group: a when over BarcodeScanned may treat Result as one branch or
             * match its ten cases separately.
             */
            sealed class Result : BarcodeScanned() {
                data class SendBarcode(
                    val barcodeArgs: BarcodeArgs,
                    val isFromCameraScanner: Boolean
                ) : Result()

                /**
                 * A data object, so its toString prints the name; equality is still the single
                 * instance.
                 */
                data object ChangePack : Result()

                data class DocAlreadyInThisBox(val pack: String) : Result()

                data class DocAlreadyInThisPallet(val pack: String) : Result()

                data class DocAlreadyInThisCell(val cell: String) : Result()

                data class ClientWasAppliedByTemplate(val name: String) : Result()

                data class BoxWasAppliedByTemplate(val pack: String) : Result()

                data class PalletWasAppliedByTemplate(val pack: String) : Result()

                /**
                 * The only template result carrying a Cell object; the box, pallet and client
                 * variants carry Strings.
                 */
                data class CellWasAppliedByTemplate(val cell: Cell) : Result()

                data class RequestCommitPalletOrBoxByTemplate(val barcode: String) : Result()
            }
        }
    

        /**
         * EnableOfflineMode is a data class holding a lambda, so two instances compare equal only
         * when they hold the same lambda reference, or both hold null.
         */
        sealed class ChangeOfflineMode : Event() {

            /**
             * Включение автономного режима
             *
             * @param isNavigateToBaseStep Выполнить переход на базовый шаг
             * @param onContinue Обработчик продолжения
             */
            data class EnableOfflineMode(
                val isNavigateToBaseStep: Boolean,
                val onContinue: (() -> Unit)? = null
            ) : ChangeOfflineMode()

            /** Отключение автономного режима */
            object DisableOfflineMode : ChangeOfflineMode()
        }

        /**
         * Same Finished/InProcess/Fail shape as InsertPalletRows below, with its own type so
         * handlers can tell the check from the insert.
         */
        sealed class CheckInsertedPalletRows : Event() {
            data class Finished(val isSuccess: Boolean) : CheckInsertedPalletRows()
            object InProcess : CheckInsertedPalletRows(), LockScanner
            data class Fail(val failure: Failure) : CheckInsertedPalletRows()
        }

        /**
         * InProcess here does not implement LockScanner, unlike most InProcess cases; Canceled is
         * a separate outcome from Fail.
         */
        sealed class ChangeOperationType : Event() {
            object Canceled : ChangeOperationType()
            object InProcess : ChangeOperationType()
            data class Loaded(val docInfo: DocInfo, val operationType: OperationType) : ChangeOperationType()
            data class Fail(val failure: Failure) : ChangeOperationType()
        }

        /**
         * Result of the limit check; an exceeded limit is asked through NeedCommitLimitExceed
         * instead.
         */
        sealed class CheckLimit : Event() {
            object InProcess : CheckLimit(), LockScanner
            object Finished : CheckLimit()
            data class Fail(val failure: Failure) : CheckLimit()
        }

        /**
         * CancelRowSuccess carries the docOutId string, while CancelRows below has no success case
         * with data.
         */
        sealed class CancelRow : Event() {
            object InProcess : CancelRow(), LockScanner
            object CheckDetailsSuccess : CancelRow()
            data class CancelRowSuccess(val docOutId: String) : CancelRow()
            data class Fail(val failure: Failure) : CancelRow()
            object Finished : CancelRow()
        }

        /**
         * Mixes data objects with a plain object; both are singletons, the data ones only add a
         * readable toString.
         */
        sealed class CancelRows : Event() {
            object InProcess : CancelRows(), LockScanner
            data object CheckDetailsSuccess : CancelRows()
            data class Fail(val failure: Failure) : CancelRows()
            data object Finished : CancelRows()
        }

        /**
         * A bare signal with no payload; finishCell reports through FinishCell instead.
         */
        object CellCompleted : Event()
    

        /**
         * Place-quantity check result; an exceeded quantity is asked through
         * NeedCommitPlaceQtyExceed.
         */
        sealed class CheckPlaceQty : Event() {
            data class Fail(val failure: Failure) : CheckPlaceQty()
            object Finished : CheckPlaceQty()

            object InProcess : CheckPlaceQty(), LockScanner
        }

        /**
         * Result of the replacing check raised by ExitEvent.RequestCheckReplacing and answered by
         * onCommitRequestCheckReplacing.
         */
        sealed class CheckReplacing : Event() {
            data class Fail(val failure: Failure) : CheckReplacing()
            object Finished : CheckReplacing()
            object InProcess : CheckReplacing(), LockScanner
        }

        /**
         * Task check result; an exceeded task goes to NeedCommitTaskExceed or
         * NeedCommitUnitTaskExceed.
         */
        sealed class CheckTask : Event() {
            data class Fail(val failure: Failure) : CheckTask()
            object Finished : CheckTask()
            object InProcess : CheckTask(), LockScanner
        }

        /**
         * Loading and Cleared are data objects; ConfirmRequired returns the Doc for a confirmed
         * clearDoc call.
         */
        sealed class ClearDoc : Event() {
            data object Loading : ClearDoc()
            data class Failed(val failure: Failure) : ClearDoc()
            data class ConfirmRequired(val doc: Doc) : ClearDoc()
            data object Canceled : ClearDoc()
            data object Cleared : ClearDoc()
        }

        /**
         * Carries no box index, so the handler must know which box was cleared.
         */
        sealed class ClearEgaisBox : Event() {
            data class Fail(val failure: Failure) : ClearEgaisBox()
            object Finished : ClearEgaisBox()
            object InProcess : ClearEgaisBox(), LockScanner
        }

        /**
         * Success and Finished are separate objects, so a handler can react to success and to
         * completion independently.
         */
        sealed class CommitFullPack : Event() {
            data class Fail(val failure: Failure) : CommitFullPack()
            object Finished : CommitFullPack()
            object InProcess : CommitFullPack(), LockScanner
            object Success : CommitFullPack()
        }

        /**
         * InProcess here does not implement LockScanner; Finished returns the completed Doc.
         */
        sealed class CompleteDoc : Event() {
            data class Fail(val failure: Failure) : CompleteDoc()
            data class Finished(val doc: Doc) : CompleteDoc()
            object InProcess : CompleteDoc()
        }
    

        /**
         * Exit's failure defaults to null, so a plain exit and an exit caused by an error share
         * one type.
         */
        sealed class ExitEvent : Event() {
            data class Exit(val failure: Failure? = null) : ExitEvent()
            object RequestCheckEgaisBox : ExitEvent()
            object RequestCheckReplacing : ExitEvent()
            data class ExitAfterDelete(val doc: Doc) : ExitEvent()
            data class ExitAfterUnload(val doc: Doc) : ExitEvent()
            data class BackToParentDoc(val docOutId: String) : ExitEvent()
        }

        /**
         * Has no success case; a finished delete is reported as ExitEvent.ExitAfterDelete.
         */
        sealed class DeleteDoc : Event() {
            object InProcess : DeleteDoc()
            object Canceled : DeleteDoc()
            data class Fail(val failure: Failure) : DeleteDoc()
            data class ConfirmRequired(val doc: Doc) : DeleteDoc()
        }

        /**
         * Finished holds isSuccess, so a false result is not the same as Fail, which carries a
         * Failure.
         */
        sealed class ContinueDoc : Event() {
            object InProcess : ContinueDoc()
            object Canceled : ContinueDoc()
            data class Fail(val failure: Failure) : ContinueDoc()
            data class Finished(
                val doc: Doc,
                val isSuccess: Boolean
            ) : ContinueDoc()
        }

        /**
         * Success's barcodeArgs defaults to null, so fast access may open a Doc with or without a
         * scan to apply.
         */
        sealed class FastAccess : Event() {

            object InProcess : FastAccess(), LockScanner

            data class Success(
                val doc: Doc,
                val barcodeArgs: BarcodeArgs? = null
            ) : FastAccess()

            data class Fail(val failure: Failure) : FastAccess()
        }

        /**
         * A general error wrapper, distinct from the per-operation Fail cases.
         */
        data class Error(val failure: Failure) : Event()

        object DocComplete : Event()

        /**
         * Reports several documents at once, unlike the payload-free DocComplete.
         */
        data class DocsCompleted(val docs: List<Doc>) : Event()
    

        /**
         * Result of finishCell; CellCompleted is a separate payload-free signal.
         */
        sealed class FinishCell : Event() {
            object Finished : FinishCell()
            object InProcess : FinishCell(), LockScanner
            data class Fail(val failure: Failure) : FinishCell()
        }

        /**
         * Finished.isSuccess may be false without a Failure; Fail is used when a Failure exists.
         */
        sealed class InsertPalletRows : Event() {
            data class Finished(val isSuccess: Boolean) : InsertPalletRows()
            object InProcess : InsertPalletRows(), LockScanner
            data class Fail(val failure: Failure) : InsertPalletRows()
        }

        /**
         * Same shape as AfterInsertRow, but a separate type, so handlers must match each one.
         */
        sealed class InsertRow : Event() {
            data class Finished(val isSuccess: Boolean) : InsertRow()
            object InProcess : InsertRow(), LockScanner
            data class Fail(val failure: Failure) : InsertRow()
        }

        /**
         * Groups kit checks, kit task mismatches and kit completion under one sealed parent.
         */
        sealed class Kit : Event() {
            sealed class Check : Kit() {
                object Finished : Check()
                object InProcess : Check(), LockScanner
                data class Fail(val failure: Failure) : Check()
            }

            /**
             * The three subclasses are plain classes, not data classes, so equality is by identity
             * and toString is not generated; the four shared fields live on the sealed parent.
             */
            sealed class NotFoundInTask(
                val docDetails: DocDetails,
                val barcodeArgs: BarcodeArgs?,
                val scanInfo: ScanInfo,
                val isMarking: Boolean,
            ) : Kit() {
                /**
                 * Each subclass only forwards its arguments; the subclass type alone tells the
                 * handler which reaction applies.
                 */
                class RequestCommit
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)

                class RequestQty
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)

                class NotAllow
                    (docDetails: DocDetails, barcodeArgs: BarcodeArgs?, scanInfo: ScanInfo, isMarking: Boolean) :
                    NotFoundInTask(docDetails, barcodeArgs, scanInfo, isMarking)
            }

            /**
             * Payload-free completion of a kit.
             */
            object Completed : Kit()

            /**
             * Same four fields as NotFoundInTask but outside that group, and also a plain class
             * with identity equality.
             */
            class RequestCommitAlreadyFinished(
                val docDetails: DocDetails,
                val barcodeArgs: BarcodeArgs?,
                val scanInfo: ScanInfo,
                val isMarking: Boolean,
            ) : Kit()
        }

        /**
         * Both lists in Finished are nullable, so null and an empty list can mean different things
         * to the screen.
         */
        sealed class LoadActions : Event() {
            data class Finished(
                val menuActions: List<DocMenuItem>?,
                val favoriteActions: List<DocFavoriteActionItem>?
            ) : LoadActions()

            object InProcess : LoadActions()
            data class Fail(val failure: Failure) : LoadActions()
        }
    

        /**
         * Loaded carries isCanUnloadDoc and the OperationType chosen during loading, alongside the
         * Doc and its DocInfo.
         */
        sealed class Loading : Event() {
            object InProcess : Loading(), LockScanner
            object Canceled : Loading()
            data class Fail(val failure: Failure) : Loading()
            data class Loaded(
                val doc: Doc,
                val docInfo: DocInfo,
                val isCanUnloadDoc: Boolean,
                val operationType: OperationType
            ) : Loading()
        }

        /**
         * Carries the three arguments of onCommitTaskExceed and onCommitTaskRejected.
         */
        data class NeedCommitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Carries the arguments of onCommitPlaceQtyExceed and onCommitPlaceQtyRejected.
         */
        data class NeedCommitPlaceQtyExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * The only NeedCommit* event with an extra value, the Float actualSelectedQty;
         * onCommitLimitExceed does not take it back.
         */
        data class NeedCommitLimitExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float
        ) : Event()

        /**
         * Carries the arguments of onCommitUnitTaskExceed and onCommitUnitTaskRejected.
         */
        data class NeedCommitUnitTaskExceed(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * Answered through commitQtyInPack, which adds the entered qty.
         */
        data class NeedEnterQtyInPack(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()
    

        /**
         * Lets the view model request a sound of a given SoundType without owning audio playback.
         */
        data class PlaySound(val soundType: SoundType): Event()

        object RequestPack: Event()

        object RequestCommitFullPackLimitExceed: Event()

        /**
         * isHasTask travels with the request, while onCommitFullPackTaskExceed takes nothing back.
         */
        data class RequestCommitFullPackTaskExceed(val isHasTask: Boolean): Event()

        /**
         * Answered with onCommitRequestSyncRows or onDismissRequestSyncRows.
         */
        object RequestCommitSyncDocRows: Event()

        /**
         * The answer, onCommitChangePack, takes no arguments, so the chosen pack comes from
         * elsewhere.
         */
        data class RequestChangePack(val packMode: UsePack): Event()

        /**
         * Reports the new read-only flag as a value rather than a toggle.
         */
        data class ReadOnlyChanged(val isReadOnly: Boolean): Event()

        /**
         * InProcess implements LockScanner here, unlike PrintDoc.Loading.
         */
        sealed class PrintEgaisPallet: Event() {
            object Finished: PrintEgaisPallet()
            data class Fail(val failure: Failure): PrintEgaisPallet()
            object InProcess: PrintEgaisPallet(), LockScanner
        }

        /**
         * InProcess does not implement LockScanner; SendRfid carries the RFIDArgs that
         * onRfidScanned accepts.
         */
        sealed class RfidScanned: Event() {
            object Finished: RfidScanned()
            data class Fail(val failure: Failure): RfidScanned()
            object InProcess: RfidScanned()
            data class SendRfid(val rfidArgs: RFIDArgs): RfidScanned()
        }

        /**
         * Besides Loading, Completed and Failed, the label and zero-quantity cases report what can
         * be printed.
         */
        sealed class PrintDoc: Event() {
            data object Loading: PrintDoc()
            data object Completed: PrintDoc()
            data class Failed(val failure: Failure): PrintDoc()

            data class AllowedArtLabels(val arts: List<DocDetails>): PrintDoc()

            /**
             * qty is an Int alongside the Doc whose label is allowed.
             */
            data class AllowedDocLabel(val doc: Doc,val qty: Int): PrintDoc()

            /**
             * NoData, LogQtyIsZero and TaskQtyIsZero are separate data objects so the screen can
             * show a distinct message for each.
             */
            data object NoData: PrintDoc()
            data object LogQtyIsZero: PrintDoc()
            data object TaskQtyIsZero: PrintDoc()
        }

        /**
         * Carries PrinterData for a ticket, separate from the PrintDoc flow.
         */
        data class PrintTicket(val printerData: PrinterData): Event()
    

        /**
         * Carries an NfcMessage of the same type onNfcScanned receives.
         */
        data class SendNfc(val message: NfcMessage) : Event()

        /**
         * Carries the header forms to show; navigateToAdditionalHeaderForms is the entry point
         * that leads here.
         */
        data class ShowAdditionalHeaderForms(val docHeaderForms: List<DocFormEntity>) : Event()

        /**
         * A data object with no payload, so the code already scanned is not reported back.
         */
        data object SuchMarkCodeAlreadyScanned : Event()

        /**
         * RequestDocTakePhoto hands over the File for the image; saveDocPhoto and
         * clearTempDocPhoto act on the photo afterwards.
         */
        sealed class TakePhoto : Event() {
            object InProcess : TakePhoto(), LockScanner
            data class RequestDocTakePhoto(val imageFile: File) : TakePhoto()
            object Finished : TakePhoto()
            data class Fail(val failure: Failure) : TakePhoto()
            object SuccessSavePhoto : TakePhoto()
        }

        sealed class SynchronizeDoc : Event() {
            /**
             * InProcess is a data class holding the onCancel lambda, so its equality depends on
             * that lambda reference; it also implements LockScanner.
             */
            data class InProcess(val onCancel: () -> Unit) : SynchronizeDoc(), LockScanner
            object Synchronized : SynchronizeDoc()
            object Canceled : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        /**
         * Loading does not implement LockScanner.
         */
        sealed class SetLocal : Event() {
            object Loading: SetLocal()

            object Completed : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        /**
         * Success is split by direction, so a handler does not need the isPin value passed to
         * setDocPinned.
         */
        sealed class SetDocPinned : Event() {
            data class Failed(val failure: Failure) : SetDocPinned()
            object SuccessPinned : SetDocPinned()
            object SuccessUnPinned: SetDocPinned()
        }

        /**
         * Finished carries two Int counts, the uploaded rows and the ones still not sent.
         */
        sealed class SyncNotSendRows : Event() {
            object InProcess : SyncNotSendRows(), LockScanner
            data class Finished(val uploadedCount: Int, val wasNotSendCount: Int) : SyncNotSendRows()
            data class Failed(val failure: Failure) : SyncNotSendRows()
        }
    

        /**
         * ConfirmRequired returns the Doc so takeDocToWork can be called again with isConfirmed
         * true.
         */
        sealed class TakeToWork : Event() {
            object Loading : TakeToWork()

            data class Finished(val isSuccess: Boolean) : TakeToWork()

            data class ConfirmRequired(val doc: Doc) : TakeToWork()

            data class Failed(val failure: Failure) : TakeToWork()
        }

        /**
         * UnloadDoc does not store the doc argument; each subclass exposes the doc through its own
         * property.
         */
        // States of unloading a document.
        sealed class UnloadDoc(open val doc: Doc) : Event() {
            /**
             * Besides the unloadDoc flags it carries the list of OperationTypeCheck values, so the
             * dialog can show which operation types failed.
             */
            data class ConfirmUnloadWithIncorrectTask(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                override val doc: Doc,
                val operationTypes: List<OperationTypeCheck>,
            ) : UnloadDoc(doc)

            data class Canceled(override val doc: Doc) : UnloadDoc(doc)

            data class CheckingChangedData(override val doc: Doc) : UnloadDoc(doc)

            /**
             * Every subclass redeclares doc as an override, so doc is part of each data class's
             * equals and copy.
             */
            sealed class Bpo(override val doc: Doc) : UnloadDoc(doc) {

                //Время ожидания соединения
                data class WaitingForConnection(override val doc: Doc) : Bpo(doc)

                //Отправка задания на выгрузку из СЧ
                data class ClientAccepted(override val doc: Doc) : Bpo(doc)

                //Ожидание обработки данных на СЧ
                data class DataProcessing(override val doc: Doc) : Bpo(doc)

                //Отсутствие локальных задание
                data class LadedDataIsEmpty(override val doc: Doc) : Bpo(doc)

                /**
                 * The only Bpo case with a String message instead of a Failure.
                 */
                data class Error(val message: String, override val doc: Doc) : Bpo(doc)
            }
        

            /**
             * The only UnloadDoc case that implements LockScanner.
             */
            data class InProcess(override val doc: Doc) : UnloadDoc(doc), LockScanner

            /**
             * isUnloadToFrontol defaults to false, so a Failed built without it reads as a normal
             * unload.
             */
            data class Failed(
                override val doc: Doc,
                val failure: Failure,
                val isUnloadToFrontol: Boolean = false,
            ) : UnloadDoc(doc)

            /**
             * progress and max are plain Ints; nothing here keeps progress within zero and max.
             */
            data class PartialUnloading(
                override val doc: Doc,
                val progress: Int,
                val max: Int,
            ) : UnloadDoc(doc)

            data class CountingPositions(override val doc: Doc) : UnloadDoc(doc)

            data class ConfirmUnloadWithTaskDifferences(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                override val doc: Doc,
            ) : UnloadDoc(doc)

            data class ConfirmUnloadWithNotFilledPack(
                val isUnloadToFrontol: Boolean,
                val isManual: Boolean,
                override val doc: Doc,
            ) : UnloadDoc(doc)

            /**
             * Holds every argument of unloadDoc plus the failure, so the handler can repeat the
             * unload with the same flags.
             */
            data class FailWithCommitComplete(
                val failure: Failure,
                val isUnloadToFrontol: Boolean,
                override val doc: Doc,
                val isManual: Boolean,
                val isIgnoreForms: Boolean,
                val isIgnorePack: Boolean,
                val isIgnoreIncorrect: Boolean,
                val isIgnoreTaskDifferences: Boolean,
            ) : UnloadDoc(doc)
        

            data class SimpleUnloading(override val doc: Doc) : UnloadDoc(doc)

            data class RequiredDocFormsNotFilled(override val doc: Doc) : UnloadDoc(doc)

            /**
             * isChildDoc lets the handler tell a child document from a top-level one.
             */
            data class UnloadSuccessful(override val doc: Doc, val isChildDoc: Boolean) : UnloadDoc(doc)

            data class UnloadNotCompleted(override val doc: Doc) : UnloadDoc(doc)
        
}

        /**
         * Works on lists of documents, while UnloadDoc tracks one Doc per event.
         */
        sealed class UnloadDocs : Event() {
            object InProcess : UnloadDocs(), LockScanner
            object Canceled : UnloadDocs()
            data class Unloaded(val unloadedDocs: List<Doc>) : UnloadDocs()
            data class Failed(
                val docs: List<Doc>,
                val failure: Failure,
                val isUnloadToFrontol: Boolean = false
            ) : UnloadDocs()
        }

        /**
         * Two data objects with no payload.
         */
        sealed class UnloadSystemData : Event() {
            data object Unloading : UnloadSystemData()
            data object Finished : UnloadSystemData()
        }

        /**
         * NeedConfirmRow's verifyDocDetailResult is nullable, while its ConfirmRowData is always
         * present.
         */
        sealed class VerifyRow : Event() {
            data class NeedConfirmRow(
                val verifyDocDetailResult: VerifyDocDetailResult?,
                val confirmRowData: ConfirmRowData
            ) : VerifyRow()

            object InProcess : VerifyRow(), LockScanner
            object Finished : VerifyRow()
            data class Fail(val failure: Failure) : VerifyRow()
        }
    
}

    /**
     * Groups the three values a row insert needs; barcodeArgs is nullable, matching the other row
     * events.
     */
    data class ConfirmRowData(
        val docDetails: DocDetails,
        val scanInfo: ScanInfo,
        val barcodeArgs: BarcodeArgs?
    )
}
