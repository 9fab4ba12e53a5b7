package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.SoundType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.PrinterData
import com.galnodex.datamobilex.common.obj.RFIDArgs
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocViewModel(): DocBaseViewModel<DocViewModel.Event>()
{
    /**
     * Event is sealed, so every exhaustive when over it stops compiling once a case is added here;
     * subclasses of DocViewModel cannot add their own cases.
     */
    sealed class Event: VMEvent {
        data class PlaySound(val soundType: SoundType): Event()

        /**
         * Events without a payload are singletons, so two emissions of one are the same instance
         * and compare equal.
         */
        object RequestPack: Event()

        object RequestCommitFullPackLimitExceed: Event()
        data class RequestCommitFullPackTaskExceed(val isHasTask: Boolean): Event()
        object RequestCommitSyncDocRows: Event()

        data class RequestChangePack(val packMode: UsePack): Event()

        data class ReadOnlyChanged(val isReadOnly: Boolean): Event()

        sealed class PrintEgaisPallet: Event() {
            object Finished: PrintEgaisPallet()
            data class Fail(val failure: Failure): PrintEgaisPallet()
            /**
             * Only this in-progress state is marked LockScanner; RfidScanned.InProcess is not.
             */
            object InProcess: PrintEgaisPallet(), LockScanner
        }

        sealed class RfidScanned: Event() {
            object Finished: RfidScanned()
            data class Fail(val failure: Failure): RfidScanned()
            object InProcess: RfidScanned()
            data class SendRfid(val rfidArgs: RFIDArgs): RfidScanned()
        }

        sealed class PrintDoc: Event() {
            /**
             * These data objects get a readable toString, unlike the plain objects above.
             */
            data object Loading: PrintDoc()
            data object Completed: PrintDoc()
            data class Failed(val failure: Failure): PrintDoc()

            data class AllowedArtLabels(val arts: List<DocDetails>): PrintDoc()

            data class AllowedDocLabel(val doc: Doc,val qty: Int): PrintDoc()

            data object NoData: PrintDoc()
            data object LogQtyIsZero: PrintDoc()
            data object TaskQtyIsZero: PrintDoc()
        }

        data class PrintTicket(val printerData: PrinterData): Event()
    }
}
