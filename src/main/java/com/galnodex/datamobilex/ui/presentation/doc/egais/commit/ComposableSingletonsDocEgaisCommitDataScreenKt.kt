/*
 * Supplies preview content that renders the EGAIS commit data screen inside the app scaffold, fed
 * by sample document details and a default scan info.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.commit

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Preview content of the EGAIS commit screen.
 */
internal object ComposableSingletonsDocEgaisCommitDataScreenKt {
  val docEgaisCommitDataScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold {
      // scanManager and settingsManager come from the PreviewHelperData receiver of the lambda.
      DocEgaisCommitDataScreen(
        model = getPreviewViewModel(scanManager, settingsManager),
        details = PreviewHelper.getDocDetails(),
        scanInfo = ScanInfo(),
      )
    }
  }
}
