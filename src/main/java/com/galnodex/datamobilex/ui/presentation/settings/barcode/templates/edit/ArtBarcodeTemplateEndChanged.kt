/*
 * Returns a callback that sets the end of the screen's barcode segment and keeps its start.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

internal fun ArtBarcodeTemplateEndChanged(
    inputData: SettingsEditBarcodeTemplateScreenState.InputData
) = { end: Int ->
    inputData.barcodeSegment.value =
        inputData.barcodeSegment.value?.copy(end = end)
            ?: BarcodeSegment(0, end)
}
