/*
 * Sends each selected attribute to the view model's checkAndSelectValue, the same call the
 * remembered handler in ItemsContentLambda makes.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity

internal class ScreenDataContentSelectLambda(
    private val viewModel: DocEnterAdditionalFormViewModel
) : (DocFormAttributeEntity) -> Unit {

    override fun invoke(attribute: DocFormAttributeEntity) {
        viewModel.checkAndSelectValue(attribute)
    }
}
