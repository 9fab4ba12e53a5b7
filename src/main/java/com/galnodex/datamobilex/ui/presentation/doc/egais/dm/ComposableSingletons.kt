/*
 * Holds a composable preview that renders DocEgaisEnterDmScreen inside AppScaffold with fixed
 * preview data: document details from PreviewHelper, a "preview" barcode and an empty ScanInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.egais.dm

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

object ComposableSingletons {
    /**
     * The receiver is PreviewHelperData, so toolbarState, appScreenState, scanManager,
     * settingsManager and docStepNavigator all come from it.
     */
    internal val docEgaisEnterDmScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
        AppScaffold {
            DocEgaisEnterDmScreen(
                toolbarState,
                appScreenState,
                getPreviewViewModel(scanManager, settingsManager),
                docStepNavigator,
                PreviewHelper.getDocDetails(),
                BarcodeArgs("preview"),
                ScanInfo(),
            )
        }
    }
}
