/*
 * Declares the view-model contract for the EGAIS DM entry step. init receives the document, its
 * details, its info and the scan data, and onBarcodeScanned takes each scanned barcode. Scan
 * outcomes are modelled as BarcodeScanned events: a failure, an in-progress marker, or a step
 * commit that carries document details.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.exception.Failure
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.base.VMEvent
import com.galnodex.datamobilex.ui.presentation.doc.DocBaseViewModel
import com.galnodex.datamobilex.ui.presentation.doc.LockScanner

abstract class DocEgaisEnterDmViewModel : DocBaseViewModel<DocEgaisEnterDmViewModel.Event>() {
    sealed class Event : VMEvent {
        sealed class BarcodeScanned : Event() {
            data class Fail(val failure: Failure) : BarcodeScanned()

            /**
             * InProcess is the only event here that also implements LockScanner.
             */
            object InProcess : BarcodeScanned(), LockScanner

            data class CommitStep(
                val docDetails: DocDetails,
            ) : BarcodeScanned()
        }
    }

    //region Variables
    abstract var docDetails: DocDetails
    /**
     * These properties are mutable and match the four values that init takes.
     */
    abstract var doc: Doc
    abstract var docInfo: DocInfo
    abstract var scanInfo: ScanInfo
    //endregion

    //region init
    abstract fun init(
        docDetails: DocDetails,
        doc: Doc,
        docInfo: DocInfo,
        scanInfo: ScanInfo,
    )
    //endregion

    abstract fun onBarcodeScanned(barcodeArgs: BarcodeArgs)
}
