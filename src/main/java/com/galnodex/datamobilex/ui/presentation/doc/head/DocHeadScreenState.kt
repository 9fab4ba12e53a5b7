/*
 * Describes the state of a document header screen: the document, its client, warehouses, comment,
 * attribute map and permission flags, plus common data with its loading flag. Screen events go in
 * through handleScreenEvent together with a suspend callback. Results that outside code must
 * handle come back as NotificationEvent values. Each operation has its own sealed group, mostly
 * pairing progress states with outcomes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import com.galnodex.datamobilex.common.enums.DocFormAttributeNumber
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.ui.base.view.BaseScreenState
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeadCommonData
import com.galnodex.datamobilex.ui.presentation.doc.head.model.DocHeaderAttribute

abstract class DocHeadScreenState : BaseScreenState() {
    abstract val doc: Doc
    abstract val client: String?
    abstract val warehouse: String?
    abstract val secondWarehouse: String?
    abstract val comment: String?
    abstract val docHeaderAttributes: Map<DocFormAttributeNumber, DocHeaderAttribute>?
    abstract val commonData: DocHeadCommonData?
    abstract val isCommonDataLoading: Boolean
    abstract val isAllowDeleteDocs: Boolean
    abstract val isAllowPrint: Boolean

    /**
     * Both this function and the callback suspend, so it must be called from a coroutine and may
     * wait while the outside handles each notification.
     */
    abstract suspend fun handleScreenEvent(
        event: DocHeadViewModel.Event,
        notificationEvent: suspend (NotificationEvent) -> Unit
    )

    /** Представляет специальное событие, которое должны обработать извне экрана */
    sealed class NotificationEvent {
        // Generic failure, kept apart from the operation-specific Failed cases nested below.
        data class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) : NotificationEvent()
        sealed class ClearDoc : NotificationEvent() {
            /**
             * Asks the outside to confirm before the document is cleared.
             */
            data object ConfirmRequired : ClearDoc()
            data object Loading : ClearDoc()
            data object Completed : ClearDoc()
            data object Success : ClearDoc()
        }
        sealed class DeleteDoc : NotificationEvent() {
            data object ConfirmRequired : DeleteDoc()
            data object Loading : DeleteDoc()
            data object Completed : DeleteDoc()
            /**
             * Carries the number of the deleted document so the outside can report it.
             */
            data class Success(val docNumber: String) : DeleteDoc()
        }
        sealed class SetDocPinned : NotificationEvent() {
            data object Pinned : SetDocPinned()
            data object Unpinned : SetDocPinned()
            /**
             * A plain class, not a data class, so two instances holding the same failure compare
             * unequal, by identity.
             */
            class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) :
                SetDocPinned()
        }
        /**
         * CreateDocBarcodeImage events
         */
        sealed class CreateDocBarcodeImage : NotificationEvent() {
            /**
             * Carries the generated barcode image as a Bitmap to the outside handler.
             */
            data class Success(val barcodeImage: android.graphics.Bitmap) : CreateDocBarcodeImage()
            data object Loading : CreateDocBarcodeImage()
            class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) : CreateDocBarcodeImage()
        }

        sealed class UpdateComment : NotificationEvent() {
            object Loading : UpdateComment()
            object Finished : UpdateComment()
            data class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) :
                UpdateComment()
        }

        sealed class UpdateClient : NotificationEvent() {
            object Loading : UpdateClient()
            object Finished : UpdateClient()
            data class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) :
                UpdateClient()
        }

        sealed class UpdateWarehouse : NotificationEvent() {
            object Loading : UpdateWarehouse()
            object Finished : UpdateWarehouse()
            data class Failed(val failure: com.galnodex.datamobilex.core.exception.Failure) :
                UpdateWarehouse()
        }
    }
}
