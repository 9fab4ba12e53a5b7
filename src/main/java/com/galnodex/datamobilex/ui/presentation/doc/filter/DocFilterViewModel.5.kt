package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.enums.DocFavoriteOperation
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner
import com.galnodex.datamobilex.ui.presentation.doc.filter.detail.DocDetailListViewModel

abstract class DocFilterViewModel : DocDetailListViewModel() {

    /**
     * Nested in the parent's Event type, so these values go through the base list's event
     * handling, and a when over them can be exhaustive.
     */
    sealed class Event : DocDetailListViewModel.Event {

        data class InfoLoaded(
            val isCellsAllowed: Boolean,
            val isPackAllowed: Boolean,
            val isImagesAllowed: Boolean,
            val isAllowPrint: Boolean,
            val favoriteOperation: DocFavoriteOperation?
        ) : Event()

        data class InsertRow(
            val docDetails: DocDetails,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        data class InsertPalletRows(
            val docDetailsList: List<DocDetails>,
            val barcodeArgs: BarcodeArgs?,
            val scanInfo: ScanInfo
        ) : Event()

        /**
         * Null and an empty list are distinct values, so receivers must handle both.
         */
        data class ImagesLoaded(val imagePaths: List<String>?) : Event()

        // Only the in-process state locks the scanner
        sealed class HandleKm : Event() {
            object InProcess : HandleKm(), LockScanner
            object Finished : HandleKm()
            data class Fail(val failure: Failure) : HandleKm()
        }

        /**
         * Same three states as HandleKm, and again only InProcess implements LockScanner.
         */
        sealed class HandleKmWithCrptCheck : Event() {
            object InProcess : HandleKmWithCrptCheck(), LockScanner
            object Finished : HandleKmWithCrptCheck()
            data class Fail(val failure: Failure) : HandleKmWithCrptCheck()
        }

        sealed class InsertAndCheckSelectedArts : Event() {
            object InProcess : InsertAndCheckSelectedArts(), LockScanner
            object Finished : InsertAndCheckSelectedArts()
            data class Fail(val failure: Failure) : InsertAndCheckSelectedArts()
        }
    }
}
