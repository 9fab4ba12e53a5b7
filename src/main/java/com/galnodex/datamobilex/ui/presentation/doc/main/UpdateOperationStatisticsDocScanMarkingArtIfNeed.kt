/*
 * Adds one statistics entry per document detail whose art has a mark type other than USUAL.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import com.galnodex.datamobilex.common.enums.MarkType
import com.galnodex.datamobilex.common.obj.DocDetails

fun DocViewModelImpl.updateOperationStatisticsDocScanMarkingArtIfNeed(
    docDetails: List<DocDetails>
) {
    docDetails.forEach { details ->
        details.art?.markType?.let {
            // Details with no art or no mark type are skipped, and the manager may still ignore
            // the entry unless this statistic is enabled.
            if (it != MarkType.USUAL) operationStatisticsManager.addDocScanMarkingArtIfEnabled(it)
        }
    }
}
