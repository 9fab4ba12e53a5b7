/*
 * Binds one barcode template to an edit callback as a no-argument function object, so invoking it
 * calls onEditBarcodeTemplateClicked with that template.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

class BarcodeTemplateItemEditAction(
    private val onEditBarcodeTemplateClicked: (BarcodeTemplate) -> Unit,
    private val barcodeTemplate: BarcodeTemplate,
) : () -> Unit {
    override fun invoke() {
        onEditBarcodeTemplateClicked(barcodeTemplate)
    }
}
