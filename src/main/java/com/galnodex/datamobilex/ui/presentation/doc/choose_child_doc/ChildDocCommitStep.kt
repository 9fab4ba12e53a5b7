/*
 * Commits the child-document entry step through the navigator, packing document details, scan info
 * and optional barcode arguments into an EnterChildDocs parameter.
 */
package com.galnodex.datamobilex.ui.presentation.doc.choose_child_doc

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.common.obj.DocDetails
import com.galnodex.datamobilex.common.obj.DocStepParams
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator

class ChildDocCommitStep(
    private val navigator: DocNavigator,
    private val details: DocDetails?,
    private val info: ScanInfo?,
    private val args: BarcodeArgs?
) {
    /**
     * Details and info must be set before calling; if either is null this throws
     * NullPointerException, while null args pass through unchanged.
     */
    suspend operator fun invoke() {
        navigator.commitStep(
            params = DocStepParams.Out.EnterChildDocs(
                docDetails = details!!,
                scanInfo = info!!,
                barcodeArgs = args
            )
        )
    }
}
