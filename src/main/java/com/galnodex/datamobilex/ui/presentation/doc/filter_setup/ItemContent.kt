/*
 * Lazy-list item renderer that, for a given index, draws a full-width card for the filter item at
 * that position and follows it with a fixed-height spacer. The edit and delete callbacks,
 * coroutine scope and sort target fields are passed unchanged to each card.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.common.obj.DocFilterItem
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.listSpacer
import kotlinx.coroutines.CoroutineScope

class ItemContent(
    private val items: List<DocFilterItem>,
    private val coroutineScope: CoroutineScope,
    private val sortTargetFields: SortTargetFields,
    private val onEditItemClicked: (DocFilterItem) -> Unit,
    private val onDeleteItemClicked: (DocFilterItem) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items; an index past the end throws IndexOutOfBoundsException,
        // so the list's item count must match items.size.
        val item = items[index]
        DocFilterItemCard(
            modifier = Modifier.fillMaxWidth(),
            coroutineScope = coroutineScope,
            docFilterItem = item,
            sortTargetFields = sortTargetFields,
            onEdit = onEditItemClicked,
            onDelete = onDeleteItemClicked
        )
        Spacer(modifier = Modifier.height(AppSize.listSpacer))
    }
}
