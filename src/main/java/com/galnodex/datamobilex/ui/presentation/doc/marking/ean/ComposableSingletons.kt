/*
 * Holds a composable lambda that renders the EAN entry screen inside AppScaffold, using a view
 * model built from the supplied scan manager and fixed sample document and scan data.
 */
package com.galnodex.datamobilex.ui.presentation.doc.marking.ean

import com.galnodex.datamobilex.common.obj.BarcodeArgs
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.domain.entities.doc.DocStepCollectDetails
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

object ComposableSingletons {
    internal val docMarkingEnterEanScreenPreview: @Composable (PreviewHelper.PreviewHelperData) -> Unit = { data ->
        AppScaffold {
            // The BarcodeArgs value and the trailing empty list are passed by position, so they
            // must stay where DocMarkingEnterEanScreen declares those parameters.
            DocMarkingEnterEanScreen(
                viewModel = getPreviewViewModel(data.scanManager),
                docDetails = PreviewHelper.getDocDetails(),
                BarcodeArgs(""),
                collectDetails = DocStepCollectDetails(DocStepCollectDetails.Type.USUAL),
                scanInfo = ScanInfo(),
                emptyList(),
            )
        }
    }
}
