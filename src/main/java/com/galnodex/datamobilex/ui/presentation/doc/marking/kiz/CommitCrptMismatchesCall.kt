/*
 * Applies a CRPT check result to a scanned mark and then resumes handling it. For results that
 * carry dates, it passes the expiry and production dates, together with the document template's
 * marking settings, to the scan info's fillCrptSnDataIfNeed. It then calls continueKmHandling on
 * the view model with the same barcode and scan info. Because the scan info is changed in place
 * first, the continuation sees any dates that were filled.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.kiz

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult

internal class CommitCrptMismatchesCall(
    private val crptResult: CrptDocResult,
    private val scanInfo: ScanInfo,
    private val viewModel: DocMarkingEnterKizViewModelImpl,
    private val barcodeArgs: BarcodeArgs
) {
    suspend fun execute() {
        // Mismatch, OK and INN-check-not-supported results all fill dates the same way. A
        // mark-not-found result, or any other result type, leaves the scan info unchanged.
        when (crptResult) {
            is CrptDocResult.CrptMarkNotFound -> {}
            is CrptDocResult.CrptMismatches -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = viewModel.doc.template.markingSettings
                )
            }
            is CrptDocResult.CrptOK -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = viewModel.doc.template.markingSettings
                )
            }
            is CrptDocResult.InnCheckNotSupported -> {
                scanInfo.fillCrptSnDataIfNeed(
                    dateExp = crptResult.dateExp,
                    dateProd = crptResult.dateProd,
                    markingSettings = viewModel.doc.template.markingSettings
                )
            }
            else -> {}
        }

        // This runs for every result type, including those that filled nothing.
        viewModel.continueKmHandling(barcodeArgs, scanInfo)
    }
}
