/*
 * Returns a callback that sets the start of the screen's barcode segment and keeps its end.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment

internal fun ArtBarcodeTemplateStartChanged(
    inputData: SettingsEditBarcodeTemplateScreenState.InputData
) = { start: Int ->
    inputData.barcodeSegment.value =
        inputData.barcodeSegment.value?.copy(start = start)
            ?: BarcodeSegment(start, 0)
}
