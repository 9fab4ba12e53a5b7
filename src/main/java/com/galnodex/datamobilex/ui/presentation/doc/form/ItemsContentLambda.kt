/*
 * Renders one lazy-list row as attribute entry content for the form and sends picked values to the
 * view model's checkAndSelectValue.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.docForm.DocFormEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity

internal class ItemsContentLambda(
    private val items: List<Any?>,
    private val docForm: DocFormEntity,
    private val viewModel: DocEnterAdditionalFormViewModel,
    private val dirty: Int
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An item of any other type throws ClassCastException here.
        val item = items[index] as DocFormAttributesEntity
        // The handler is remembered with the view model as its key, so recompositions reuse one
        // instance until the view model changes.
        AttributesManualEnterContent(
            docForm,
            item,
            remember(viewModel) {
                { selectedValue: DocFormAttributeEntity ->
                    viewModel.checkAndSelectValue(selectedValue)
                }
            }
        )
    }
}
