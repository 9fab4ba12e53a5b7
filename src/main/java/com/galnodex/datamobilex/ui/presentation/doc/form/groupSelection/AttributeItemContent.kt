/*
 * Draws one lazy-list row by treating the item at the given index as an attribute group, with
 * clicks sent to the view model's group-selection check.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity

// List item content that displays a group of form attributes
public class AttributeItemContent(
    private val items: List<Any?>,
    private val viewModel: DocSelectAdditionalFormGroupViewModel
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The item must be a DocFormAttributesEntity, or the cast throws.
        val entity = items[index] as DocFormAttributesEntity

        // Remembering the click lambda per view model lets recompositions reuse it.
        AttributesGroupSelectionContent(
            entity = entity,
            onClicked = remember(viewModel) {
                { it: DocFormAttributesEntity -> viewModel.checkAndSelectValuesFromGroup(it) }
            }
        )
    }
}
