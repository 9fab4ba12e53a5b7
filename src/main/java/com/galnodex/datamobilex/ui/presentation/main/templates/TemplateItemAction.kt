/*
 * Handles a choice of template row. It first records the item as the selected template name in
 * screen state, then asks the view model to perform the template at its position.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import com.galnodex.datamobilex.common.obj.TemplateItem

internal class TemplateItemAction(
    private val screenState: TemplatesScreenState,
    private val viewModel: TemplatesViewModel
) : (Int, TemplateItem) -> Unit {
    override fun invoke(position: Int, templateItem: TemplateItem) {
        screenState.updateSelectedTemplateName(templateItem)
        viewModel.performTemplate(position, templateItem)
    }
}
