/*
 * Defines the contract for a documents-list view model: a sealed Event hierarchy passed to
 * DocBaseViewModel as its event type, plus the abstract operations the screen calls. Events are
 * grouped by operation. Each nested sealed class lists progress states such as Loading or
 * InProcess, its outcomes, and usually a Failed that wraps a Failure. Many events carry the Doc
 * and flags that match an abstract method's parameters, so a handler can repeat that call after a
 * confirmation or warning. The class holds no state of its own; concrete subclasses provide the
 * paging flow and every operation.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.graphics.Bitmap

import androidx.paging.PagingData

import com.galnodex.datamobilex.common.enums.CompletedMenuItem
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.FinishedMenuItem
import com.galnodex.datamobilex.common.enums.InWorkMenuItem
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

import kotlinx.coroutines.flow.Flow

/**
 * Passing the nested Event as DocBaseViewModel's type argument fixes the event type for every view
 * model that extends this class.
 */
abstract class DocumentsViewModel : DocBaseViewModel<DocumentsViewModel.Event>() {

    /**
     * Because Event and its nested groups are sealed, an exhaustive `when` over them must list
     * every subclass, so adding a case forces each such `when` to be updated.
     */
    sealed class Event : VMEvent {

        data class Failed(val failure: Failure) : Event()

        /**
         * The position is nullable, so handlers must cover the case where no position is given.
         */
        data class FocusOnPosition(val position: Int?) : Event()

        data class OpenNewDocForm(val templateId: String) : Event()

        /**
         * isNeedEnterPackImmediately has the same name and default as performOpenDoc's parameter,
         * so the flag can be carried through unchanged.
         */
        data class OpenDoc(
            val doc: Doc,
            val docOutId: String,
            val isNeedEnterPackImmediately: Boolean = false,
        ) : Event()

        data class OpenTemplate(val doc: Doc) : Event()

        data class PerformTemplateWithChildDocs(val template: Template, val parentDocOutId: String) : Event()

        /**
         * Holds one list per menu-item enum: in-work, finished and completed documents.
         */
        data class MenuItems(
            val inWorkItems: List<InWorkMenuItem>,
            val finishedItems: List<FinishedMenuItem>,
            val completedItems: List<CompletedMenuItem>,
        ) : Event()

        data class PossibilitiesUpdated(
            val isAllowCreateDocuments: Boolean,
            val isAllowDeleteDocuments: Boolean,
        ) : Event()

        sealed class Filter : Event() {
            /**
             * completionStatus and additionalStatus have the same types as setStatus's parameters,
             * and additionalStatus is nullable in both, so a loaded filter can be passed straight
             * back to setStatus.
             */
            data class Loaded(
                val filterItem: TemplateFilterItem,
                val completionStatus: DocState.DocCompletionStatus,
                val additionalStatus: DocState.DocStatus?
            ) : Filter()

            /**
             * Filter.Failed is a separate type from the top-level Event.Failed, so a branch on
             * Event.Failed does not match it.
             */
            data class Failed(val failure: Failure) : Filter()
        }

        sealed class TotalCountForStatuses : Event() {
            /**
             * The map is keyed by DocState, so a state with no entry has no count and a lookup for
             * it returns null.
             */
            data class Count(val countsMap: Map<DocState, Int>) : TotalCountForStatuses()

            data class Failed(val failure: Failure) : TotalCountForStatuses()
        }

        sealed class LoadTemplate : Event() {
            object InProcess : LoadTemplate()
            object Finished : LoadTemplate()
            data class Failed(val failure: Failure) : LoadTemplate()
        }

        /**
         * Only SaveStarted and Loading implement the LockScanner marker. An `is LockScanner` check
         * therefore picks out these two and skips Completed, Deleted, FoundNew and Failed.
         */
        sealed class LoadDocs : Event() {
            object SaveStarted : LoadDocs(), LockScanner
            object Loading : LoadDocs(), LockScanner
            object Completed : LoadDocs()
            object Deleted : LoadDocs()
            data class FoundNew(val hasImportant: Boolean): LoadDocs()
            data class Failed(val failure: Failure) : LoadDocs()
        }

        sealed class PerformOpenDoc : Event() {
            object InProcess : PerformOpenDoc()

            object Finished : PerformOpenDoc()

            data class Failed(val failure: Failure) : PerformOpenDoc()

            /**
             * Each PerformOpenDoc outcome that needs a follow-up, such as an offline-mode switch
             * or a license rejection, carries the Doc, so the handler does not need to look it up
             * again.
             */
            data class EnableOfflineMode(val doc: Doc) : PerformOpenDoc()

            data class DisableOfflineMode(val doc: Doc) : PerformOpenDoc()

            data class RejectedByOnlineLiteLicense(val doc: Doc) : PerformOpenDoc()

            /**
             * Unlike the offline and license-rejection cases, this warning carries no Doc.
             */
            object ShowLicenseWarning : PerformOpenDoc()
        }

        sealed class SetPinned : Event() {
            object SuccessPinned : SetPinned()
            object SuccessUnPinned : SetPinned()
            data class Failed(val failure: Failure) : SetPinned()
        }

        sealed class ClearDoc : Event() {
            /**
             * Carries the Doc so it can be passed back to clearDoc with isConfirmed = true;
             * cancelClearDoc covers the other answer.
             */
            data class ConfirmRequired(val doc: Doc) : ClearDoc()
            object Loading : ClearDoc()
            object Cleared : ClearDoc()
            data class Failed(val failure: Failure) : ClearDoc()
            object Canceled : ClearDoc()
        }

        sealed class SetLocal : Event() {
            object Loading : SetLocal()
            object Completed : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        sealed class CreateDoc : Event() {
            object Loading : CreateDoc()
            data class Created(val doc: Doc) : CreateDoc()
            data class CreatedDocLoaded(val doc: Doc) : CreateDoc()
            object Canceled : CreateDoc()
            data class Failed(val failure: Failure) : CreateDoc()
        }

        sealed class UpdateDoc : Event() {
            object Loading : UpdateDoc()
            data class Updated(val doc: Doc) : UpdateDoc()
            data class Failed(val failure: Failure) : UpdateDoc()
        }

        sealed class DeleteDoc : Event() {
            object Loading : DeleteDoc()
            data class ConfirmRequired(val doc: Doc) : DeleteDoc()
            /**
             * A finished delete reports isSuccess separately from Failed, which carries a Failure
             * instead.
             */
            data class Deleted(val isSuccess: Boolean) : DeleteDoc()
            object Canceled : DeleteDoc()
            data class Failed(val failure: Failure) : DeleteDoc()
        }

        sealed class UnloadDoc : Event() {
            object CheckingChangedData : UnloadDoc()
            object Canceled : UnloadDoc()
            object CountingPositions : UnloadDoc()
            /**
             * progress counts up to max; for example, progress 3 with max 10 means three of ten
             * parts are done.
             */
            data class PartialUnloading(val progress: Int, val max: Int): UnloadDoc()
            object SimpleUnloading : UnloadDoc()
            /**
             * Carries the failure together with every argument of unloadDoc, so the same unload
             * can be repeated with identical flags.
             */
            data class FailWithCommitComplete(
                val failure: Failure,
                val isUnloadToFrontol: Boolean,
                val doc: Doc,
                val isIgnoreForms: Boolean,
                val isIgnorePack: Boolean,
                val isIgnoreIncorrect: Boolean,
                val isIgnoreTaskDifferences: Boolean
            ): UnloadDoc()

            data class Failed(val failure: Failure) : UnloadDoc()

            /**
             * A data object, unlike the plain objects beside it, has a generated toString that
             * prints its name.
             */
            data object RequiredDocFormsNotFilled: UnloadDoc()

            data class Unloaded(val doc: Doc, val isSuccess: Boolean) : UnloadDoc()

            /**
             * Bpo is nested in UnloadDoc, so a branch on UnloadDoc also matches every Bpo case.
             * Its Error holds a plain message String rather than a Failure.
             */
            sealed class Bpo : UnloadDoc() {
                object ClientAccepted : Bpo()
                object DataProcessing : Bpo()
                object WaitingForConnection : Bpo()
                object LadedDataIsEmpty : Bpo()
                data class Error(val message: String) : Bpo()
            }

            /**
             * TaskDifference, DocCorrectRequired and PackFillRequired carry the Doc and
             * isUnloadToFrontol that unloadDoc needs to run again. DocIncorrect, PackNotFilled,
             * License and the Bpo warnings carry neither.
             */
            sealed class Warning : UnloadDoc() {
                data class TaskDifference(val doc: Doc, val isUnloadToFrontol: Boolean) : Warning()
                data class DocIncorrect(val operationTypes: List<OperationTypeCheck>) : Warning()
                data class DocCorrectRequired(
                    val doc: Doc,
                    val isUnloadToFrontol: Boolean,
                    val operationTypes: List<OperationTypeCheck>
                ) : Warning()
                data class PackFillRequired(val doc: Doc, val isUnloadToFrontol: Boolean) : Warning()
                data class PackNotFilled(val doc: Doc) : Warning()
                /**
                 * Wraps a Failure but is still a Warning, so it matches Warning branches and not
                 * UnloadDoc.Failed.
                 */
                data class License(val failure: Failure) : Warning()
                object BpoStopped : Warning()
                object BpoTimeout : Warning()
            }
        }

        sealed class TakeToWork : Event() {
            object Loading : TakeToWork()

            /**
             * Pairs with takeDocToWork's isConfirmed flag: the carried Doc can be passed back with
             * isConfirmed = true.
             */
            data class ConfirmRequired(val doc: Doc) : TakeToWork()
            data class Finished(val isSuccess: Boolean) : TakeToWork()
            data class Failed(val failure: Failure) : TakeToWork()
        }

        sealed class CreateDocBarcodeImage : Event() {
            object Loading : CreateDocBarcodeImage()
            /**
             * Carries the rendered barcode as an Android Bitmap.
             */
            data class Completed(val barcodeImage: Bitmap) : CreateDocBarcodeImage()
            data class Failed(val failure: Failure) : CreateDocBarcodeImage()
        }

        sealed class PrintDoc : Event() {
            /**
             * AllowedDocLabel gives a label quantity for the whole doc, and AllowedArtLabels lists
             * per-article details. TaskQtyIsZero, LogQtyIsZero and NoData are payload-free
             * outcomes distinct from Failed.
             */
            data class AllowedDocLabel(val doc: Doc, val qty: Int) : PrintDoc()
            data class AllowedArtLabels(val arts: List<DocDetails>) : PrintDoc()
            data class Failed(val failure: Failure) : PrintDoc()
            data object TaskQtyIsZero : PrintDoc()
            data object LogQtyIsZero : PrintDoc()
            data object NoData : PrintDoc()
            data object Loading : PrintDoc()
        }

        sealed class DeleteAllDocs : Event() {
            object Loading : DeleteAllDocs()
            data class Deleted(val deletedCountOfDocs: Int) : DeleteAllDocs()
            object Canceled : DeleteAllDocs()
            data class Failed(val failure: Failure) : DeleteAllDocs()
        }

        sealed class ContinueDoc : Event() {
            object Loading : ContinueDoc()
            data class Completed(val isSuccess: Boolean): ContinueDoc()
            object Canceled: ContinueDoc()
            data class Failed(val failure: Failure) : ContinueDoc()
        }

        sealed class CompleteDoc : Event() {
            object Loading : CompleteDoc()
            object Finished : CompleteDoc()
            data class Failed(val failure: Failure) : CompleteDoc()
        }

        sealed class UnloadCompletedDocs : Event() {
            object Loading : UnloadCompletedDocs()
            object NoDocumentsForUnload : UnloadCompletedDocs()
            object Finished : UnloadCompletedDocs()
            /**
             * There are two failure shapes here: UnloadDocsFailed carries nothing, while Failed
             * wraps a Failure, so handlers must match both.
             */
            object UnloadDocsFailed : UnloadCompletedDocs()
            object Success : UnloadCompletedDocs()
            data class Failed(val failure: Failure) : UnloadCompletedDocs()
        }

        sealed class UnloadSystemData : Event() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
            data class Failed(val failure: Failure) : UnloadSystemData()
        }

        sealed class SynchronizeDoc : Event() {
            object Loading : SynchronizeDoc()
            object Synchronized : SynchronizeDoc()
            object Canceled : SynchronizeDoc()
            /**
             * A separate outcome from Failed with no payload, so it can be handled without
             * inspecting a Failure.
             */
            object RequiredOnlineProfile : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        sealed class BarcodeScan : Event() {
            sealed class Reauthorization : BarcodeScan() {
                object Loading : Reauthorization()
                data class UserChanged(val userName: String) : Reauthorization()
            }

            /**
             * BarcodeScan.Loading implements the imported LockScanner interface. DocScan.Loading
             * and Reauthorization.Loading do not.
             */
            object Loading : BarcodeScan(), LockScanner
            sealed class DocScan : BarcodeScan() {
                object Loading : DocScan()
                data class DocNotFound(val barcode: String) : DocScan()
            }
            object Canceled : BarcodeScan()
            sealed class Failed(open val failure: Failure) : BarcodeScan() {
                /**
                 * Inside Failed, the name LockScanner refers to this data class, not to the
                 * imported interface. The class does not implement that interface, so an `is
                 * LockScanner` check at file scope does not match it.
                 */
                data class LockScanner(override val failure: Failure) : Failed(failure)
                data class Usual(override val failure: Failure) : Failed(failure)
            }
        }
    }

    /**
     * The flow is nullable, so collectors must handle null before collecting PagingData.
     */
    abstract val docsPagerFlow: Flow<PagingData<Doc>>?

    abstract fun initialize()

    abstract fun unlockScanner()

    abstract fun setCompletedDocStatus(doc: Doc)

    abstract fun loadItems()

    abstract fun reloadItemsIfNotFirstLaunch()

    abstract fun calculateLastDocPosition(list: List<Doc>)

    //region Action from outside
    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)

    abstract fun setSearchText(searchValue: String)

    abstract fun refresh()

    abstract fun synchronizeDoc(doc: Doc)

    abstract fun synchronizeAndOpenDoc(doc: Doc)

    /**
     * isConfirmed defaults to false, so a call with only the doc takes the unconfirmed path, whose
     * matching event is TakeToWork.ConfirmRequired.
     */
    abstract fun takeDocToWork(doc: Doc, isConfirmed: Boolean = false)

    abstract fun unloadCompletedDocs()

    abstract fun openTemplate(doc: Doc)

    abstract fun startLoadDocs()

    abstract fun stopLoadDocs()
    // endregion

    //region Action from UI
    abstract fun loadCreatedDoc(docOutId: String)

    abstract fun checkCreateNewDoc()

    abstract fun deleteAllDocs()

    abstract fun cancelDeleteAllDocs()

    /**
     * The default of false matches Event.OpenDoc.isNeedEnterPackImmediately.
     */
    abstract fun performOpenDoc(doc: Doc, isNeedEnterPackImmediately: Boolean = false)

    abstract fun printDoc(doc: Doc)

    /**
     * Works with cancelDeleteDoc and DeleteDoc.ConfirmRequired, which carries the same Doc for a
     * repeat call with isConfirmed = true.
     */
    abstract fun deleteDoc(doc: Doc, isConfirmed: Boolean = false)

    abstract fun cancelDeleteDoc()

    abstract fun clearDoc(doc: Doc, isConfirmed: Boolean = false)

    abstract fun cancelClearDoc()

    /**
     * The four isIgnore flags and isUnloadToFrontol are the same values that
     * UnloadDoc.FailWithCommitComplete carries back.
     */
    abstract fun unloadDoc(
        doc: Doc,
        isUnloadToFrontol: Boolean,
        isIgnoreForms: Boolean,
        isIgnorePack: Boolean,
        isIgnoreIncorrect: Boolean,
        isIgnoreTaskDifferences: Boolean,
    )

    abstract fun cancelUnloadDoc()

    abstract fun cancelSynchronizeDoc()

    abstract fun setLocalAndOpenDoc(doc: Doc)

    abstract fun setDocLocal(doc: Doc)

    abstract fun createBarcodeImage(barcode: String)

    /**
     * withClear selects between continuing the doc as is and continuing it with a clear; the
     * ContinueDoc events report the result.
     */
    abstract fun continueDoc(doc: Doc, withClear: Boolean)

    abstract fun cancelContinueDoc()

    /**
     * Accepts the same pair that Filter.Loaded reports; additionalStatus may be null.
     */
    abstract fun setStatus(completionStatus: DocState.DocCompletionStatus, additionalStatus: DocState.DocStatus?)

    /**
     * isPin chooses between pinning and unpinning, which SetPinned reports as SuccessPinned or
     * SuccessUnPinned.
     */
    abstract fun setPinned(doc: Doc, isPin: Boolean)

    abstract fun cancelCreateNewDoc()

    abstract fun makeDocOffline(doc: Doc)
    //endregion
}
