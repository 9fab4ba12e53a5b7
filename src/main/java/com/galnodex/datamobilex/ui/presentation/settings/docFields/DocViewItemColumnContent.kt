/*
 * Draws one settings entry as a column, with a title and hint icon above a small outlined button
 * that shows the entry's filter text. The title and the button label are both derived from the
 * item type through the resources provider. The label also uses the filters map and this item's
 * allowed filters. Each click is wrapped in a small callable object that hands the item type back
 * to the caller's handler.
 */
package com.galnodex.datamobilex.ui.presentation.settings.docFields

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.domain.entities.settings.ArtAttrsSettingsEntity
import com.galnodex.datamobilex.domain.entities.settings.DocViewEntity
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.TitleTextWithHint

internal class DocViewItemColumnContent(
    private val docViewItemType: DocViewItemType,
    private val resourcesProvider: ResourcesProvider,
    private val artAttrs: ArtAttrsSettingsEntity,
    private val onHintClicked: (DocViewItemType) -> Unit,
    private val filters: Map<DMDocFilters, DocViewEntity>,
    private val allowedFilters: List<DMDocFilters>,
    private val onDocViewClicked: (DocViewItemType) -> Unit
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Column layout holding the title and the filters button
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // When stringValue returns null, the title falls back to an empty string, so
            // TitleTextWithHint never receives null.
            val title = docViewItemType.stringValue(resourcesProvider, artAttrs) ?: ""
            // Remembered so the click action only changes with its inputs
            val hintAction = remember(onHintClicked, docViewItemType) {
                HintClickAction(onHintClicked, docViewItemType)
            }
            TitleTextWithHint(
                text = title,
                onIconClick = hintAction
            )

            // The label is built from the whole filters map together with the allowed filters
            // passed in for this one item.
            val filtersText = docViewItemType.getFiltersText(
                filters = filters,
                allowedFilters = allowedFilters,
                resourcesProvider = resourcesProvider
            )
            // Keyed on the same kind of pair as hintAction, so a new DocViewClickAction is built
            // only when the callback or the item type changes between recompositions.
            val docViewAction = remember(onDocViewClicked, docViewItemType) {
                DocViewClickAction(onDocViewClicked, docViewItemType)
            }
            // The 4 dp top padding separates the button from the title row above it.
            OutlinedEditListButton(
                text = filtersText,
                size = ButtonSize.SMALL,
                modifier = Modifier.padding(top = 4.dp),
                onClick = docViewAction
            )
        }
    }
}
