/*
 * Defines the contract for a document header view model: a sealed Event hierarchy that the view
 * model emits, and abstract operations that concrete subclasses implement. Most operations have
 * their own sealed event family with Loading, Failed and outcome states, so the UI can follow each
 * request separately. Only the Loading states of the common data, warehouse, client and comment
 * updates also implement LockScanner. The delete and clear families add ConfirmRequired states
 * next to their results.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import android.graphics.Bitmap
import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.enums.WarehouseType
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ClientEntity
import com.galnodex.datamobilex.domain.entities.WarehouseEntity
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeadCommonData
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute

/**
 * Passing its own nested Event as the type argument limits the events of DocBaseViewModel to this
 * hierarchy.
 */
abstract class DocHeadViewModel : DocBaseViewModel<DocHeadViewModel.Event>() {

    // region Events =============================================

    sealed class Event : VMEvent {
        data class Failed(val failure: Failure) : Event()
        data class UserRightsUpdated(
            val isAllowPrint: Boolean,
            val isAllowDeleteDocs: Boolean,
        ) : Event()

        sealed class SetDocPinned : Event() {
            data object SuccessPinned : SetDocPinned()
            data object SuccessUnPinned : SetDocPinned()
            data class Failed(val failure: Failure) : SetDocPinned()
        }

        sealed class UpdateCommonData : Event() {
            /**
             * Implements LockScanner as well as its family type; the Finished state of the same
             * family does not.
             */
            object Loading : UpdateCommonData(), LockScanner
            object Finished : UpdateCommonData()
            data class Failed(
                val failure: Failure,
            ) : UpdateCommonData()

            /**
             * commonData is nullable even on success, so consumers must handle a success with no
             * payload.
             */
            data class Success(val commonData: DocHeadCommonData?) : UpdateCommonData()
        }

        /**
         * Not a sealed family: one event carries the whole attribute map keyed by
         * DocFormAttributeNumber, and the map is null by default.
         */
        data class UpdateAttributes(
            val docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>? = null,
        ) : Event()

        sealed class UpdateWarehouse : Event() {
            object Loading : UpdateWarehouse(), LockScanner
            object Finished : UpdateWarehouse()
            data class Failed(
                val failure: Failure,
            ) : UpdateWarehouse()

            /**
             * The two warehouse slots each report through their own result event, and both values
             * are nullable.
             */
            data class WarehouseUpdated(val warehouse: String?) : UpdateWarehouse()
            data class SecondWarehouseUpdated(val secondWarehouse: String?) : UpdateWarehouse()
        }

        sealed class UpdateClient : Event() {
            object Loading : UpdateClient(), LockScanner
            object Finished : UpdateClient()
            data class Failed(val failure: Failure) : UpdateClient()
            data class Success(val client: String?) : UpdateClient()
        }

        sealed class UpdateComment : Event() {
            object Loading : UpdateComment(), LockScanner
            object Finished : UpdateComment()
            data class Failed(val failure: Failure) : UpdateComment()
            data class Success(val comment: String) : UpdateComment()
        }

        sealed class DeleteDoc : Event() {
            data object ConfirmRequired : DeleteDoc()
            /**
             * Carries isSuccess, so an unsuccessful deletion can arrive here rather than as
             * Failed; docNumber comes with either outcome.
             */
            data class Deleted(val isSuccess: Boolean, val docNumber: String) : DeleteDoc()
            data object Canceled : DeleteDoc()
            /**
             * Unlike the Loading states of the update families, this one does not implement
             * LockScanner.
             */
            data object Loading : DeleteDoc()
            data class Failed(val failure: Failure) : DeleteDoc()
        }

        sealed class ClearDoc : Event() {
            data object ConfirmRequired : ClearDoc()
            data object Cleared : ClearDoc()
            data object Loading : ClearDoc()
            data class Failed(
                val failure: Failure
            ) : ClearDoc()
        }

        data class ShowAdditionalHeaderForm(val docFormEntity: DocFormEntity) : Event()

        sealed class CreateDocBarcodeImage : Event() {
            data class Completed(val barcodeImage: Bitmap) : CreateDocBarcodeImage()
            data class Failed(val failure: Failure) : CreateDocBarcodeImage()
            data object Loading : CreateDocBarcodeImage()
        }
    }

    // endregion

    // region Abstract ===========================================

    abstract fun loadCommonData()

    abstract fun loadDocHeadAttributesIfNeed()

    abstract fun setDocPinned(isPin: Boolean, doc: Doc)

    /**
     * warehouseType is nullable, while the events keep the first and second warehouse results
     * apart.
     */
    abstract fun updateWarehouse(warehouse: WarehouseEntity?, doc: Doc, warehouseType: WarehouseType?)

    /**
     * Both entity parameters default to null and come before doc, so a call that omits them must
     * pass doc as a named argument.
     */
    abstract fun updateClient(client: ClientEntity? = null, warehouse: WarehouseEntity? = null, doc: Doc)

    abstract fun updateComment(comment: String, doc: Doc)

    abstract fun navigateToAdditionalHeaderForm(docFormAttributeNumber: DocFormAttributeNumber)

    abstract fun createBarcodeImage(barcode: String)

    /**
     * Omitting isConfirmed passes false; the DeleteDoc family offers ConfirmRequired and Canceled
     * states besides Deleted.
     */
    abstract fun deleteDoc(isConfirmed: Boolean = false)

    /**
     * Takes the same defaulted confirmation flag as deleteDoc, and the ClearDoc family also has a
     * ConfirmRequired state.
     */
    abstract fun clearDoc(isConfirmed: Boolean = false)

    abstract fun isDocWasCleared(): Boolean

    // endregion
}
