/*
 * Declares the state contract for the documents list screen, plus every one-shot notification that
 * event handling can emit. A concrete subclass takes each ViewModel event in handleEvent and
 * reports outcomes by calling the suspending notificationEvent callback with NotificationEvent
 * values. It also exposes loading flags, create and delete permissions, the active filter, menu
 * items and per-status counts for the screen to read. Most operation groups in NotificationEvent
 * pair a start object (Loading, InProcess or Unloading) with a closing Completed or Finished
 * object, and result or confirmation cases sit between them.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import android.graphics.Bitmap
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocumentsMenuItem
import com.galnodex.datamobilex.common.enums.OperationTypeCheck
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.Template
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.interactors.FailureResult
import com.galnodex.datamobilex.ui.base.view.BaseScreenState

/**
 * Being abstract, this class keeps no state of its own, so every value and the event logic come
 * from the subclass.
 */
abstract class DocumentsScreenState : BaseScreenState() {
    /**
     * The callback is a suspend function, so handleEvent runs inside a coroutine and may wait
     * while the receiver processes each notification before it continues.
     */
    abstract suspend fun handleEvent(event: DocumentsViewModel.Event, notificationEvent: suspend (NotificationEvent) -> Unit)

    /**
     * The flag is exposed read-only and paired with an explicit setter, so code outside the class
     * changes it only through setIsLoadingFromServerInProcess.
     */
    abstract val isLoadingFromServerInProcess: Boolean
    abstract fun setIsLoadingFromServerInProcess(isLoadingFromServerInProcess: Boolean)

    /**
     * These two flags are separate, so one can allow creating documents while the other blocks
     * deleting them.
     */
    abstract val isAllowCreateDocuments: Boolean
    abstract val isAllowDeleteDocuments: Boolean

    abstract val templateFilterItem : TemplateFilterItem

    abstract val availableMenuItems: List<DocumentsMenuItem>

    abstract val completionStatus: DocState.DocCompletionStatus
    /**
     * Unlike completionStatus, this can be null, so readers must handle having no additional
     * status.
     */
    abstract val additionalStatus: DocState.DocStatus?
    abstract val docCountByStatusesMap : SnapshotStateMap<DocState, Int>
    /**
     * Being nullable, null stands apart from a real count of 0, and callers must not treat the two
     * as the same.
     */
    abstract val countOfDocs: Int?

    sealed class NotificationEvent {
        data class UserChanged(val userName: String) : NotificationEvent()

        sealed class PerformOpenDoc : NotificationEvent() {
            object InProcess : PerformOpenDoc()
            object Finished : PerformOpenDoc()
            data class Failed(val failure: Failure) : PerformOpenDoc()
            /**
             * Carries the Doc the requirement concerns, so the receiver can act on that exact
             * document.
             */
            data class MakeDocOfflineRequired(val doc: Doc) : PerformOpenDoc()
        }

        sealed class CreateDoc : NotificationEvent() {
            object Loading : CreateDoc()
            data class OpenDoc(val doc: Doc) : CreateDoc()
            object Completed : CreateDoc()
        }

        sealed class CreateDocBarcodeImage : NotificationEvent() {
            object Loading : CreateDocBarcodeImage()
            data class Success(val barcodeImage: Bitmap) : CreateDocBarcodeImage()
            object Completed : CreateDocBarcodeImage()
        }

        sealed class UpdateDoc : NotificationEvent() {
            object Loading : UpdateDoc()
            data class OpenDoc(val doc: Doc) : UpdateDoc()
            object Completed : UpdateDoc()
        }

        sealed class CompleteDoc : NotificationEvent() {
            object Loading : CompleteDoc()
            object Finished : CompleteDoc()
        }

        sealed class ContinueDoc : NotificationEvent() {
            object Loading : ContinueDoc()
            object ContinueAllowed : ContinueDoc()
            object Completed : ContinueDoc()
        }

        sealed class SynchronizeDoc : NotificationEvent() {
            object Loading : SynchronizeDoc()
            object Synchronized : SynchronizeDoc()
            object Completed : SynchronizeDoc()
        }

        sealed class DeleteDoc : NotificationEvent() {
            object Loading : DeleteDoc()
            object Success : DeleteDoc()
            object Completed : DeleteDoc()
            /**
             * The same pattern appears in ClearDoc and TakeToWork: the Doc travels with the event
             * so a later confirmed action targets the same document.
             */
            data class ConfirmRequired(val doc: Doc) : DeleteDoc()
        }

        sealed class ClearDoc : NotificationEvent() {
            object Loading : ClearDoc()
            object Success : ClearDoc()
            object Completed : ClearDoc()
            data class ConfirmRequired(val doc: Doc) : ClearDoc()
        }

        sealed class DeleteAllDocs : NotificationEvent() {
            object Loading : DeleteAllDocs()
            object Success : DeleteAllDocs()
            object Completed : DeleteAllDocs()
        }

        sealed class LoadDocs : NotificationEvent() {
            /**
             * One flag tells a plain find of new documents apart from one that includes important
             * documents.
             */
            data class FoundNew(val hasImportant: Boolean) : LoadDocs()
            object Deleted : LoadDocs()
        }

        // These three are direct subtypes rather than grouped phases, so each is matched on its
        // own.
        object HideLoading : NotificationEvent()
        object FindDocsLoading : NotificationEvent()
        object BarcodeScanLoading : NotificationEvent()

        sealed class LoadTemplate : NotificationEvent() {
            object InProcess : LoadTemplate()
            object Finished : LoadTemplate()
        }

        sealed class UnloadDoc : NotificationEvent() {
            object CountingPositions : UnloadDoc()
            object CheckingChangedData : UnloadDoc()
            /**
             * Because Bpo is itself sealed, a when over UnloadDoc can match all four Bpo states
             * with one "is Bpo" branch or handle each separately.
             */
            sealed class Bpo : UnloadDoc() {
                object WaitingForConnection : Bpo()
                object DataProcessing : Bpo()
                object ClientAccepted : Bpo()
                object LadedDataIsEmpty : Bpo()
            }

            object SimpleUnloading : UnloadDoc()
            /**
             * Progress and max are raw counts, for example progress 3 and max 10 give a fraction
             * of 0.3. A max of 0 would need a guard before dividing.
             */
            data class PartialUnloading(val progress: Int, val max: Int) : UnloadDoc()

            data class SuccessfulUnloaded(val doc: Doc) : UnloadDoc()

            data class RequirePack(val doc: Doc) : UnloadDoc()

            /**
             * The three Confirm events all carry the Doc and the isUnloadToFrontol flag, so the
             * unload setting is still there after the user answers.
             */
            data class ConfirmUnloadWithTaskDifferences(
                val doc: Doc,
                val isUnloadToFrontol: Boolean
            ) : UnloadDoc()

            data class ConfirmUnloadWithNotFilledPack(
                val doc: Doc,
                val isUnloadToFrontol: Boolean
            ) : UnloadDoc()

            /**
             * Adds the list of OperationTypeCheck values that the confirmation concerns.
             */
            data class ConfirmUnloadWithIncorrectTask(
                val doc: Doc,
                val isUnloadToFrontol: Boolean,
                val operationTypes: List<OperationTypeCheck>
            ) : UnloadDoc()

            /**
             * A data object also gets a generated toString that shows its name, while the plain
             * objects around it use the default one.
             */
            data object RequiredDocFormsNotFilled : UnloadDoc()

            object Completed : UnloadDoc()
        }

        sealed class UnloadCompletedDocs : NotificationEvent() {
            object Loading : UnloadCompletedDocs()
            object Success : UnloadCompletedDocs()
            object NoDocumentsForUnload : UnloadCompletedDocs()
            object UnloadDocsFailed : UnloadCompletedDocs()
            object Finished : UnloadCompletedDocs()
        }

        sealed class SetLocal : NotificationEvent() {
            object Loading : SetLocal()
            object Success : SetLocal()
            object Completed : SetLocal()
        }

        sealed class TakeToWork : NotificationEvent() {
            object Loading : TakeToWork()
            object Success : TakeToWork()
            object Completed : TakeToWork()
            data class ConfirmRequired(val doc: Doc) : TakeToWork()
        }

        sealed class PrintDoc : NotificationEvent() {
            object Loading : PrintDoc()
            object Completed : PrintDoc()
        }

        data class NavigateToTemplateSettings(val doc: Doc) : NotificationEvent()

        // parentDocOutId is nullable, so navigation can happen with or without a parent document
        // id.
        data class NavigateToDocs(
            val template: Template,
            val parentDocOutId: String?
        ) : NotificationEvent()

        sealed class SetPinned : NotificationEvent() {
            object Pinned : SetPinned()
            object Unpinned : SetPinned()
        }

        sealed class UnloadSystemData : NotificationEvent() {
            object Unloading : UnloadSystemData()
            object Finished : UnloadSystemData()
        }

        // FailedResult wraps a FailureResult while Failed wraps a bare Failure, so receivers need
        // a separate branch for each.
        data class FailedResult(val failureResult: FailureResult) : NotificationEvent()
        data class Failed(val failure: Failure) : NotificationEvent()
        // The FailureResult may be null, so the warning can be shown without any failure details.
        data class ShowLicenseWarning(val failureResult: FailureResult?) : NotificationEvent()
    }
}
