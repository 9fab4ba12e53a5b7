/*
 * Returns a callback that passes updateSnItem a copy of snItem with snType replaced by the
 * selected type.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.obj.BarcodeTemplate.Serial

private fun ArtBarcodeTemplateSnTypeSelected(
    updateSnItem: (Serial) -> Unit,
    snItem: Serial
) = { snType: BarcodeTemplateSnType ->
    updateSnItem(
        snItem.copy(snType = snType)
    )
}
