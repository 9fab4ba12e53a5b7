/*
 * Callback bound to one template when it is constructed, so every invocation asks the view model
 * to delete that same template.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates

import com.galnodex.datamobilex.common.obj.BarcodeTemplate

/**
 * Deletes the given barcode template.
 */
private class DeleteTemplateAction(
    private val viewModel: SettingsBarcodeTemplatesViewModel,
    private val template: BarcodeTemplate
) : () -> Unit {
    override fun invoke() {
        viewModel.deleteBarcodeTemplate(template)
    }
}
