/*
 * Returns a callback that hands updateSnItem a copy of snItem with aiCode set to the selected
 * value.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial

private fun ArtBarcodeTemplateAiCodeSelected(
    updateSnItem: (Serial) -> Unit,
    snItem: Serial
) = { value: String ->
    updateSnItem(
        snItem.copy(aiCode = value)
    )
}
