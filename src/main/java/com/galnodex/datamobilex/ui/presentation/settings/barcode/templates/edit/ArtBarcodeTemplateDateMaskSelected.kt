/*
 * Returns a callback that stores the selected mask in a snItem copy; null becomes an empty mask.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial

private fun ArtBarcodeTemplateDateMaskSelected(
    updateSnItem: (Serial) -> Unit,
    snItem: Serial
) = { mask: String? ->
    updateSnItem(snItem.copy(snDateMask = mask ?: ""))
}
