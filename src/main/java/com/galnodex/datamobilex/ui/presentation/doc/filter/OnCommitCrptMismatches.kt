/*
 * Applies a CRPT check result to a scan and then resumes processing with continueKmHandling.
 * Expiry and production dates are copied into the scan, subject to the template's marking
 * settings, only for the OK, Mismatches and InnCheckNotSupported results.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.crpt.CrptDocResult

internal suspend fun DocFilterViewModelImpl.commitCrptMismatches(crptResult: CrptDocResult, scanInfo: ScanInfo, barcodeArgs: BarcodeArgs) {
    // Any other result kind leaves the scan unchanged, but processing still continues below.
    when (crptResult) {
        is CrptDocResult.CrptOK -> {
            scanInfo.fillCrptSnDataIfNeed(crptResult.dateExp, crptResult.dateProd, doc.template.markingSettings)
        }
        is CrptDocResult.CrptMismatches -> {
            scanInfo.fillCrptSnDataIfNeed(crptResult.dateExp, crptResult.dateProd, doc.template.markingSettings)
        }
        is CrptDocResult.InnCheckNotSupported -> {
            scanInfo.fillCrptSnDataIfNeed(crptResult.dateExp, crptResult.dateProd, doc.template.markingSettings)
        }
        else -> {}
    }
    continueKmHandling(barcodeArgs, scanInfo)
}
