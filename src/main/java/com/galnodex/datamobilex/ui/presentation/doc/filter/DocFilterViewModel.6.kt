package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    /**
     * Derives from the base list event type, so these travel alongside base events; being sealed,
     * a when over it must cover every case below.
     */
    sealed class Event : DocDetailListViewModel.Event {
        /**
         * Carries the quantity as a Float alongside the row and scan, so the handler does not have
         * to recompute it.
         */
        data class NeedCommitLimitExceed( // При добавлении в текущую строку количество получиться больше лимита
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val actualSelectedQty: Float
        ) : Event()

        data class NeedCommitPalletLimitExceed( // При добавлении в текущую строку можно несколько паллет дока. Количество сложенное получиться больше чем лимит
            val docDetailsList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        data class NeedCommitPalletTaskExceed(
            val docDetailsList: List<DocDetails>,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?,
            val isRowsHasTask: Boolean, // Строки распределены по задачам
            val isPackHasTask: Boolean // Пачечные строки распределены по задачам
        ) : Event()

        data class LastScanInfoChanged(
            val docDetails: DocDetails?
        ) : Event()

        data class LoadFilterDataError(val failure: Failure) : Event()
        object LoadFilterData : Event()
        sealed class Exit : Event() {
            object Allow : Exit()
        }

        sealed class Kit : Event() {
            object FinishCollect : Kit()
            data class Collect(val kitInfo: DocInfo.KitInfo) : Kit()
            object Exit : Kit()

            /**
             * Nested under Kit, so a when over Kit can match Check as one branch or match each
             * state.
             */
            sealed class Check : Kit() {
                data class Fail(val failure: Failure) : Check()
                object Finished : Check()
                object InProcess : Check()
            }
        }
    }
}
