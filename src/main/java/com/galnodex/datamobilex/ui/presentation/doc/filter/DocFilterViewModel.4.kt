package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DocUseKitMode
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.view.DocDetailCardViewData
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    /**
     * Events that the view model emits for the document filter screen, covering
     * delete-kit requests, exit, fast scan mode, filter loading, article search
     * and form-from-barcode results.
     */
    sealed class Event : DocDetailListViewModel.Event {

        sealed class DeleteKitFromDoc : Event() {
            object NotFound : DeleteKitFromDoc()

            data class Request(val docDetails: DocDetails) : DeleteKitFromDoc()
        }

        sealed class Exit : Event() {
            object Allow : Exit()
        }

        /**
         * A when over FastScanMode only matches Error, so ChangeFastScanMode has to be matched as
         * a plain Event.
         */
        sealed class FastScanMode : Event() {
            // Derives from Event directly, not from FastScanMode.
            data class ChangeFastScanMode(val isEnabled: Boolean) : Event()

            data class Error(val failure: Failure) : FastScanMode()
        }

        /**
         * This is a top-level event, separate from the FastScanMode group, though it carries the
         * same flag as ChangeFastScanMode.
         */
        data class FastScanModeChanged(val isEnabled: Boolean) : Event()

        data class FilterInfoLoaded(
            val mode: DocFilterScreenState.Mode,
            val filterItems: List<DocFilterItem>,
            val viewData: DocDetailCardViewData,
            val kitInfo: DocInfo.KitInfo?,
            val kitMode: DocUseKitMode
        ) : Event()

        sealed class FindArts : Event() {
            data class Fail(val failure: Failure) : FindArts()

            object Finished : FindArts()

            /**
             * Only the in-process state carries LockScanner; Fail and Finished do not.
             */
            object InProcess : FindArts(), LockScanner
        }

        data class FocusedPosition(val positionIndex: Int?) : Event()

        sealed class FormFromBarcode : Event() {
            data class Fail(val failure: Failure) : FormFromBarcode()

            data class Finished(val docForm: DocFormEntity) : FormFromBarcode()

            /**
             * As with FindArts, only InProcess implements LockScanner here.
             */
            object InProcess : FormFromBarcode(), LockScanner
        }
    }
}
