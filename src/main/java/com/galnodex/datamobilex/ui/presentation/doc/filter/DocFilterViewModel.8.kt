package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    // ---------------------------------------------------------------------------------------------
    sealed class Event : DocDetailListViewModel.Event {
        data class ReadOnlyChanged(val isReadOnly: Boolean) : Event()


        // -----------------------------------------------------------------------------------------
        /** Событие: Идет обновление сосотояний данных */
        sealed class RefreshTask : Event() {
            /**
             * Unlike the other InProcess states, this one does not implement LockScanner, so a
             * refresh in progress leaves the scanner usable.
             */
            object InProcess : RefreshTask()
            object Finished : RefreshTask()
            data class Fail(val failure: Failure) : RefreshTask()
        }

        // -----------------------------------------------------------------------------------------
        // Only the InProcess states lock the scanner.
        sealed class PartialUpl : Event() {
            object InProcess : PartialUpl(), LockScanner
            object Finished : PartialUpl()
            data class Fail(val failure: Failure) : PartialUpl()
        }

        // -----------------------------------------------------------------------------------------
        /** Событие: Идет обработка палет */
        sealed class ProcessPallet : Event() {
            object InProcess : ProcessPallet(), LockScanner
            object Finished : ProcessPallet()
            data class Fail(val failure: Failure) : ProcessPallet()
        }

        sealed class ProcessScopeOfSelectedArts : Event() {
            object InProcess : ProcessScopeOfSelectedArts(), LockScanner
            object Finished : ProcessScopeOfSelectedArts()
            data class Fail(val failure: Failure) : ProcessScopeOfSelectedArts()
        }

        sealed class ProcessUnknownComparedArts : Event() {
            object InProcess : ProcessUnknownComparedArts(), LockScanner
            object Finished : ProcessUnknownComparedArts()
            data class Fail(val failure: Failure) : ProcessUnknownComparedArts()
        }

        /**
         * Bundles the details, ScanInfo and BarcodeArgs in one value, so the receiver gets all of
         * them together.
         */
        data class RequestCommitPartialUpl(
            val docDetailList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs
        ) : Event()

        /**
         * Parameter order differs from RequestCommitPartialUpl: here barcodeArgs comes before
         * scanInfo, so positional construction must follow each class's own order.
         */
        data class RequestCommitCrptMismatches(
            val crptResult: CrptDocResult,
            val barcodeArgs: BarcodeArgs,
            val scanInfo: ScanInfo
        ) : Event()

    }
}
