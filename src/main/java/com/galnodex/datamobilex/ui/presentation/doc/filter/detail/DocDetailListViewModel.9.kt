package com.galnodex.datamobilex.ui.presentation.doc.filter.detail

import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.Image
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.BarcodeEntity
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.DocDetailMenuListItemPrintMode
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import java.io.File

// Event types sent to observers and the photo holder that pairs a detail with its image.
abstract class DocDetailListViewModel : DocBaseViewModel<DocDetailListViewModel.Event>() {
    /**
     * An open interface, not sealed, so events declared outside DocDetailEvent can also pass
     * through DocBaseViewModel.
     */
    interface Event : VMEvent

    sealed class DocDetailEvent : Event {
        object TaskReplaced : DocDetailEvent()
        data class RequestSelectBarcodeForPrint(
            val docDetails: DocDetails,
            val printMode: DocDetailMenuListItemPrintMode,
            val barcodes: List<BarcodeEntity>,
        ) : DocDetailEvent()

        data class RequestSelectBarcodeForManualEnter(
            val barcodes: List<BarcodeEntity>, val scanInfo: ScanInfo
        ) : DocDetailEvent()

        data class RequestSelectBarcodeForFastAccess(val barcodes: List<BarcodeEntity>) :
            DocDetailEvent()

        data class RequestDocDetailTakePhoto(val file: File) : DocDetailEvent()
        data class RequestAdditionalRowForm(
            val docForms: List<DocFormEntity>,
            val logRowIds: List<Int>,
            val docDetails: DocDetails
        ) : DocDetailEvent()

        /**
         * Nested sealed classes let a when over TakeImage cover its three states without an else
         * branch.
         */
        sealed class Operations : DocDetailEvent() {
            sealed class TakeImage : Operations() {
                /**
                 * Only InProcess carries the LockScanner marker; Finish and Fail do not, so only
                 * the in-progress state matches that type.
                 */
                object InProcess : TakeImage(), LockScanner
                data class Finish(val isSuccess: Boolean) : TakeImage()
                /**
                 * Fail keeps the Failure cause, while Finish carries only a flag.
                 */
                data class Fail(val failure: Failure) : TakeImage()
            }
        }
    }

    data class DocDetailPhoto(val docDetail: DocDetails, val image: Image)
}
