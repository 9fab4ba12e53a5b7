package com.galnodex.datamobilex.ui.presentation.doc.filter

import android.app.Application
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel
import java.io.File

/**
 * DocFilterViewModel - abstract base that adds no state or methods of its own; it only widens the
 * parent's event type with the nested Event hierarchy below, so subclasses supply all behaviour.
 */
abstract class DocFilterViewModel(
    application: Application
) : DocDetailListViewModel(application) {

    /**
     * Event - sealed and implementing DocDetailListViewModel.Event, so these can be passed
     * wherever the parent's events are, and a `when` over Event is exhaustive only if every nested
     * case below is handled. Only the InProcess states of TakePhoto, RfidScanned and
     * UpdatePalletArts also implement LockScanner, so a check for LockScanner matches those three
     * and not VerifyChangedQty.InProcess or any Finished, Canceled, Success or Fail state. The
     * object cases carry no data and are single instances, while the data class cases compare by
     * their fields, so two events built from the same values are equal.
     */
    sealed class Event : DocDetailListViewModel.Event {

        /**
         * RequestSelectArt - event describes request to show select and return from select fragments.
         *
         * @property list - list of details for select.
         * @property barcodeArgs - barcode arguments to return result.
         * @property scanInfo - scan info to return result.
         */
        data class RequestSelectArt(
            val list: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * RequestCreateNewArt - event describes request to show create art fragment.
         *
         * @property barcodeArgs - initial arguments for barcode item.
         *
         * @property scanInfo - scan info to return result.
         * @property isAllowBarcodeBinding - allow binding barcode to art.
         * @property isAllowArtCreating - allow create new art.
         */
        data class RequestCreateNewArt(
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo,
            val isAllowBarcodeBinding: Boolean,
            val isAllowArtCreating: Boolean
        ) : Event()

        /**
         * RequestDeleteArtInDoc - event describes request to delete art in doc with confirm.
         *
         * @property docDetails - entities which will be deleted.
         * @property scanInfo - scan info to return result.
         * @property barcodeArgs - barcode arguments to return result.
         */
        data class RequestDeleteArtInDoc(
            val docDetails: DocDetails,
            val scanInfo: ScanInfo,
            val barcodeArgs: BarcodeArgs?
        ) : Event()

        /**
         * TakePhoto - event describes process of photo for doc detail.
         */
        sealed class TakePhoto : Event() {
            /**
             * InProcess - event describes that take photo for doc detail is in process.
             */
            object InProcess : TakePhoto(), LockScanner

            /**
             * Success - event describes that take photo for doc detail is success.
             */
            data class Success(val imageFile: File) : TakePhoto()

            /**
             * Fail - event describes that take photo for doc detail is fail.
             */
            data class Fail(val failure: Failure) : TakePhoto()
        }

        /**
         * RfidScanned - event describes process of binding tags for doc detail and pallets.
         */
        sealed class RfidScanned : Event() {
            /**
             * InProcess - event describes that bind tags for doc detail and pallets is in process.
             */
            object InProcess : RfidScanned(), LockScanner

            /**
             * Canceled - event describes that binding of tags for doc detail and pallets is canceled.
             */
            object Canceled : RfidScanned()

            /**
             * Finished - event describes that binding of tags for doc detail and pallets is success.
             */
            object Finished : RfidScanned()

            /**
             * Fail - event describes that binding of tags for doc detail and pallets is fail.
             */
            data class Fail(val failure: Failure) : RfidScanned()
        }

        /**
         * UpdatePalletArts - event describes process of updating of pallet arts.
         */
        sealed class UpdatePalletArts : Event() {
            /**
             * InProcess - event describes that updating of pallet arts is in process.
             */
            object InProcess : UpdatePalletArts(), LockScanner

            /**
             * Finished - event describes that updating of pallet arts is finished.
             */
            object Finished : UpdatePalletArts()

            /**
             * Fail - event describes that updating of pallet arts is fail.
             */
            data class Fail(val failure: Failure) : UpdatePalletArts()
        }

        /**
         * VerifyChangedQty - event describes process of verify changed qty.
         */
        sealed class VerifyChangedQty : Event() {
            /**
             * InProcess - event describes that verify changed qty is in process.
             */
            object InProcess : VerifyChangedQty()

            /**
             * Finished - event describes that verify changed qty is finished.
             */
            object Finished : VerifyChangedQty()

            /**
             * Fail - event describes that verify changed qty is fail.
             */
            data class Fail(val failure: Failure) : VerifyChangedQty()
        }
    }
}
