package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.obj.TemplateFilterItem

/**
 * Handles change of template filter field. If filter field type is
 * [TemplateFilterFieldType.DOC_HEAD_FORM] then loads doc form attributes
 * of the template, otherwise changes the selected filter field.
 */
internal class TemplateFilterFieldHandler(
    private val viewModel: DocumentsFilterViewModel,
    private val templateFilterItem: TemplateFilterItem,
    private val screenState: DocumentsFilterScreenState,
) : (TemplateFilterField) -> Unit {

    override fun invoke(templateFilterField: TemplateFilterField) {
        // A document head form field first needs its form attributes loaded for templateId. In
        // this branch the selected filter field is not changed here.
        if (templateFilterField.type == TemplateFilterFieldType.DOC_HEAD_FORM) {
            viewModel.loadDocFormAttributes(templateFilterItem.templateId, templateFilterField)
        } else {
            // Every other field type switches the filter field immediately.
            screenState.changeFilterField(templateFilterField)
        }
    }
}
