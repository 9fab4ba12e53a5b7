package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.NfcMessage
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

// One-off events the document screen can emit, such as NFC sending, pinning,
// local saving, header form updates, synchronization and photo capture.
abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    /**
     * Each nested group is sealed, so a when over these events can cover every case exhaustively.
     */
    sealed class Event : VMEvent {
        data class SendNfc(val message: NfcMessage) : Event()
        data class ShowAdditionalHeaderForms(val docHeaderForms: List<DocFormEntity>) : Event()
        data object SuchMarkCodeAlreadyScanned : Event()

        sealed class TakePhoto : Event() {
            /**
             * Only the in-progress states of photo capture, synchronization and unsent-row upload
             * implement LockScanner. A new in-progress state must add it to be handled the same
             * way.
             */
            object InProcess : TakePhoto(), LockScanner
            data class RequestDocTakePhoto(val imageFile: File) : TakePhoto()
            object Finished : TakePhoto()
            data class Fail(val failure: Failure) : TakePhoto()
            object SuccessSavePhoto : TakePhoto()
        }

        sealed class SynchronizeDoc : Event() {
            /**
             * The cancel callback travels with the event so the screen can stop this run. As a
             * data class property, the lambda compares by reference, so two InProcess events are
             * equal only when they share one callback.
             */
            data class InProcess(val onCancel: () -> Unit) : SynchronizeDoc(), LockScanner
            object Synchronized : SynchronizeDoc()
            object Canceled : SynchronizeDoc()
            data class Failed(val failure: Failure) : SynchronizeDoc()
        }

        sealed class SetLocal : Event() {
            object Loading: SetLocal()

            object Completed : SetLocal()
            data class Failed(val failure: Failure) : SetLocal()
        }

        sealed class SetDocPinned : Event() {
            data class Failed(val failure: Failure) : SetDocPinned()
            object SuccessPinned : SetDocPinned()
            object SuccessUnPinned: SetDocPinned()
        }

        sealed class SyncNotSendRows : Event() {
            object InProcess : SyncNotSendRows(), LockScanner
            data class Finished(val uploadedCount: Int, val wasNotSendCount: Int) : SyncNotSendRows()
            data class Failed(val failure: Failure) : SyncNotSendRows()
        }
    }
}
