/*
 * Handles barcode scans for a DM entry screen. It holds document state passed in through init, and
 * on each scan it runs DocEgaisEnterDmUseCase inside withIo. The outcome comes back as events:
 * InProcess first, then Fail or CommitStep.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.core.functional.Either
import com.galnodex.datamobilex.core.manager.ScanManager
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.interactors.doc.DocEgaisEnterDmUseCase

class DocEgaisEnterDmViewModelImpl(
    private val docEgaisEnterDmUseCase: DocEgaisEnterDmUseCase,
    override val scanManager: ScanManager,
    private val settingsManager: SettingsManager
) :
    DocEgaisEnterDmViewModel() {

    /**
     * These lateinit fields must be set by init before onBarcodeScanned runs, or reading them
     * throws UninitializedPropertyAccessException.
     */
    override lateinit var docDetails: DocDetails
    override lateinit var doc: Doc
    override lateinit var docInfo: DocInfo
    override lateinit var scanInfo: ScanInfo

    override fun init(docDetails: DocDetails, doc: Doc, docInfo: DocInfo, scanInfo: ScanInfo) {
        super.init()
        this.scanInfo = scanInfo
        this.docDetails = docDetails
        this.doc = doc
        this.docInfo = docInfo
    }

    override fun onBarcodeScanned(barcodeArgs: BarcodeArgs) {
        launchOnMain {
            // InProcess is sent before the use case starts, so observers see it ahead of any
            // result.
            sendEvent(Event.BarcodeScanned.InProcess)
            withIo {
                // A Left result is sent as Fail with its failure, and a Right result is sent as
                // CommitStep with the new DocDetails.
                docEgaisEnterDmUseCase.run(DocEgaisEnterDmUseCase.Params(barcodeArgs, docDetails, doc, docInfo)).also {
                    (it as? Either.Left)?.let { failure ->
                        sendEvent(Event.BarcodeScanned.Fail(failure.a))
                    }
                    (it as? Either.Right)?.let { newDocDetails ->
                        sendEvent(Event.BarcodeScanned.CommitStep(newDocDetails.b))
                    }
                }
            }
        }
    }

    /**
     * The setting is read again on every call, so later changes take effect.
     */
    override fun isUseSequenceScan(): Boolean =
        settingsManager.docs().useSequenceScan
}
