/*
 * Returns a callback that writes a new end into the given segment in place. It then passes
 * updateSnItem a snItem copy that holds that same segment instance.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate

private fun ArtBarcodeTemplateSnEndChanged(
    bcSegment: BarcodeSegment,
    updateSnItem: (BarcodeTemplate.Serial) -> Unit,
    snItem: BarcodeTemplate.Serial
) = { newValue: Int ->
    bcSegment.end = newValue
    updateSnItem(snItem.copy(snSegment = bcSegment))
}
