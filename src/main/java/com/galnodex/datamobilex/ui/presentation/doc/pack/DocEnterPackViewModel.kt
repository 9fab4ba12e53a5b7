/*
 * Defines the contract for a pack-entry view model for a document. It declares abstract entry
 * points for initialization, barcode and RFID scans, pack checking, generation, entry and
 * printing, plus the sealed Event hierarchy they emit through DocBaseViewModel. Each asynchronous
 * operation group reports InProcess, Success and Failed events, and only the InProcess objects
 * implement LockScanner. All behaviour comes from subclasses, and this class declares no state of
 * its own.
 */
package com.galnodex.datamobilex.ui.presentation.doc.pack

import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.PackEntity
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocEnterPackViewModel : DocBaseViewModel<DocEnterPackViewModel.Event>() {

    abstract fun initialize(doc: Doc, docInfo: DocInfo, packAttrs: String?)

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs, packAttrs: String?)

    abstract fun onRfidScanned(rfidArgs: RFIDArgs)

    abstract fun checkPackAndCommit(barcodeArgs: BarcodeArgs, packAttrs: String?)

    abstract fun applyPack(barcode: String, packAttrs: String?)

    /**
     * isRemote defaults to null, so callers may omit it, and implementations see three possible
     * cases: null, true and false.
     */
    abstract fun generateNewPack(packAttrs: String?, isRemote: Boolean? = null)

    abstract fun enterPack(pack: String, packAttrs: String?)

    abstract fun sendPackToPrint(pack: String, packAttrs: String?)

    /**
     * Event is sealed, so a when over it in the observer can be exhaustive without an else branch.
     */
    sealed class Event : VMEvent {
        object CommitStep : Event()
        object NavigateToBaseStep : Event()

        data class Fail(val failure: Failure) : Event()

        sealed class GenerateNewPack : Event() {
            object InProcess : GenerateNewPack(), LockScanner
            data class Success(val pack: String) : GenerateNewPack()
            data class Failed(val failure: Failure) : GenerateNewPack()
        }

        sealed class CheckPack : Event() {
            object InProcess : CheckPack(), LockScanner
            object Success : CheckPack()
            data class Failed(val failure: Failure) : CheckPack()
        }

        sealed class VerifyPack : Event() {
            object InProcess : VerifyPack(), LockScanner
            object Success : VerifyPack()
            data class Failed(val failure: Failure) : VerifyPack()
        }

        // Only this group has a Canceled outcome besides Success and Failed.
        sealed class ApplyPackAfterArt : Event() {
            object InProcess : ApplyPackAfterArt(), LockScanner
            object Success : ApplyPackAfterArt()
            object Canceled : ApplyPackAfterArt()
            data class Failed(val failure: Failure) : ApplyPackAfterArt()
        }

        // attrs is a non-null String here, while the packAttrs parameters above may be null.
        data class UpdateCurrentPack(val pack: String, val attrs: String) : Event()

        /**
         * Оновлюємо список доступних пакетів
         */
        data class UpdateAvailablePacks(val packs: List<PackEntity>) : Event()

        // Printing has no InProcess or Failed event. It ends in Print carrying the pack and
        // document, PackIsEmpty with the pack mode, or RejectedByLicense.
        sealed class SendToPrint : Event() {
            data class Print(val pack: String, val doc: Doc) : SendToPrint()
            data class PackIsEmpty(val packMode: UsePack ) : SendToPrint()
            object RejectedByLicense : SendToPrint()
        }

        // Both prompts carry no data, so observers get nothing beyond the event type.
        object AskForMoveToBox : Event()
        object AskForMoveToPallet : Event()
    }
}
