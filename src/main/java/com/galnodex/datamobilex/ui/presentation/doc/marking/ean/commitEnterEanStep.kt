/*
 * Builds the outgoing enter-EAN step parameters from the scanned details, scan info and barcode
 * arguments, then passes them to the navigator's commitStep and suspends until that call returns.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

internal suspend fun commitEnterEanStep(
    navigator: DocNavigator,
    collectDetails: DocStepCollectDetails?,
    details: DocDetails,
    info: ScanInfo,
    args: BarcodeArgs
) {
    // A null collectDetails falls back to a new KIT-type DocStepCollectDetails, so the step always
    // carries collect details.
    val params = DocStepParams.Out.EnterEan(
        docDetails = details,
        scanInfo = info,
        barcodeArgs = args,
        collectDetails = collectDetails ?: DocStepCollectDetails(
            DocStepCollectDetails.Type.KIT,
        )
    )
    navigator.commitStep(params)
}
