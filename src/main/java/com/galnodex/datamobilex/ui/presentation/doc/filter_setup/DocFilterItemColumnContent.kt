/*
 * Composable function object that renders one document filter's details inside a column. It shows
 * a title naming the filtered field, then a row holding up to two labelled title/subtitle blocks,
 * one for the filter value and one for the sort order. Each block appears only when its text is
 * non-empty. Both blocks take equal weight, so when both are present they split the row width
 * evenly around a 4 dp gap.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.TitleSubtitleView
import com.galnodex.datamobilex.ui.base.view.TitleText

class DocFilterItemColumnContent(
    private val docFilterItem: DocFilterItem,
    private val resourcesProvider: ResourcesProvider,
    private val sortTargetFields: SortTargetFields,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        // The title comes from filterBy.stringValue, using the current settings' art attributes
        // and the sort target fields; a null result shows as an empty title.
        TitleText(text = docFilterItem.filterBy.stringValue(
            resourcesProvider,
            LocalSettingsManager.current.artAttrs(),
            sortTargetFields
        ).orEmpty())

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // An empty filterValue hides the value block entirely, even for row-form filters whose
            // attributeValueName might be set.
            if (docFilterItem.filterValue.isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier.weight(1f),
                    title = resourcesProvider.getString(R.string.title_doc_filter_value),
                    // Row-form filters show the attribute value's name when it is known
                    subtitle = if (docFilterItem.filterBy.type == DocFilterType.DOC_ROW_FORM) {
                        // For example, a row-form filter with filterValue "12" and
                        // attributeValueName "Red" shows "Red", and shows "12" when the name is
                        // null.
                        docFilterItem.filterBy.attributeValueName ?: docFilterItem.filterValue
                    } else {
                        docFilterItem.filterValue
                    }
                )
            }
            // The spacer is added whether or not either block is shown, so a single visible block
            // fills the row width minus this 4 dp gap.
            Spacer(modifier = Modifier.width(4.dp))
            // A sort type whose text resolves to an empty string hides the whole sort block.
            if (docFilterItem.sortType.stringValue(resourcesProvider).isNotEmpty()) {
                TitleSubtitleView(
                    modifier = Modifier.weight(1f),
                    title = resourcesProvider.getString(R.string.title_doc_filter_sort_by),
                    subtitle = docFilterItem.sortType.stringValue(resourcesProvider)
                )
            }
        }
    }
}
