/*
 * Shows the create-art screen in create mode for previews, using a preview view model built from
 * the preview's scan manager, a sample barcode and an empty ScanInfo.
 */
package com.galnodex.datamobilex.ui.presentation.doc.create_art

import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.common.obj.BarcodeArgs
import com.galnodex.datamobilex.domain.entities.ScanInfo
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
internal fun DocCreateArtPreviewContent(data: PreviewHelper.PreviewHelperData) {
    DocCreateArtScreen(
        getPreviewViewModel(data.scanManager),
        BarcodeArgs("1234"),
        ScanInfo(),
        mode = DocCreateArtScreenState.Mode.CREATE
    )
}
