package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Cell
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel : DocBaseViewModel<DocViewModel.Event>() {

    sealed class Event : VMEvent {
        sealed class BarcodeScanned : Event() {
            /**
             * Of all the events here, only InProcess carries the LockScanner marker; Fail,
             * Finished and every Result do not.
             */
            object InProcess : BarcodeScanned(), LockScanner
            data class Fail(val failure: Failure) : BarcodeScanned()
            object Finished : BarcodeScanned()

            /**
             * Result groups the outcomes of a scan, kept apart from the InProcess, Fail and
             * Finished states so they can be matched as one branch.
             */
            sealed class Result : BarcodeScanned() {
                data class SendBarcode(
                    val barcodeArgs: BarcodeArgs,
                    val isFromCameraScanner: Boolean
                ) : Result()

                data object ChangePack : Result()

                data class DocAlreadyInThisBox(val pack: String) : Result()

                data class DocAlreadyInThisPallet(val pack: String) : Result()

                data class DocAlreadyInThisCell(val cell: String) : Result()

                data class ClientWasAppliedByTemplate(val name: String) : Result()

                data class BoxWasAppliedByTemplate(val pack: String) : Result()

                data class PalletWasAppliedByTemplate(val pack: String) : Result()

                data class CellWasAppliedByTemplate(val cell: Cell) : Result()

                /**
                 * Carries the raw barcode string, not BarcodeArgs.
                 */
                data class RequestCommitPalletOrBoxByTemplate(val barcode: String) : Result()
            }
        }
    }
}
