/*
 * Draws one template grid cell. It takes the item at index and, based on its subtype, works out a
 * label, an optional icon, an in-base flag and an optional long-click action. These go to
 * TemplateItemView together with the item's new and total counts. Only Templates items get a long
 * click, which launches showTemplateDescription in the given coroutine scope. The cell is marked
 * selected when the keyboard cursor's selected position equals index, so the cursor and the grid
 * must count positions the same way.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.obj.TemplateItem
import com.galnodex.datamobilex.core.ext.selected
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppSize
import com.galnodex.datamobilex.theme.gridCardElementHeight
import com.galnodex.datamobilex.theme.gridCards
import com.galnodex.datamobilex.ui.base.keys.KeyboardCursor
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun LazyGridItemScope.TemplateGridItem(
    index: Int,
    items: List<TemplateItem>,
    resourcesProvider: ResourcesProvider,
    keyboardCursor: KeyboardCursor,
    onTemplateClicked: (Int, TemplateItem) -> Unit,
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
) {
    val item = items[index]

    // These four vals have no initial value, so Kotlin's definite-assignment check requires every
    // branch of the when to set all of them.
    val name: String
    val icon: Int?
    val inBase: Boolean
    val onLongClick: (() -> Unit)?
    when (item) {
        is TemplateItem.Templates -> {
            name = item.template.name
            icon = item.template.processType.icon
            inBase = item.template.inBase
            // Long click shows the description only when there is one
            onLongClick = if (!item.template.description.isNullOrEmpty())
                {{ coroutineScope.launch { showTemplateDescription(bottomSheetState, item.template) } }} else null
        }
        is TemplateItem.Process -> {
            // When the type has no string value, the no-group title is used.
            name = item.type.stringValue(resourcesProvider) ?: resourcesProvider.getString(R.string.title_no_group_template)
            icon = item.type.icon
            // Entries that are not templates are always shown as in base.
            inBase = true
            onLongClick = null
        }
        is TemplateItem.Client -> {
            name = item.name ?: resourcesProvider.getString(R.string.title_no_group_template)
            // A null or empty id gives no icon, and a null name falls back to the no-group title.
            icon = if (item.id.isNullOrEmpty()) null else R.drawable.icon_books_clients
            inBase = true
            onLongClick = null
        }
        is TemplateItem.Warehouse -> {
            name = item.name ?: resourcesProvider.getString(R.string.title_no_group_template)
            icon = if (item.id.isNullOrEmpty()) null else R.drawable.icon_books_warehouses
            inBase = true
            onLongClick = null
        }
    }
    // onClick is remembered on the callback, index and item, so a new lambda is built only when
    // one of them changes.
    TemplateItemView(
        modifier = Modifier
            .padding(AppPadding.gridCards)
            .height(AppSize.gridCardElementHeight)
            .selected(keyboardCursor.selectedPosition == index)
            .fillMaxWidth(),
        name, item.qtyNew, item.qtyTotal, icon, inBase,
        onClick = remember(onTemplateClicked, index, item) { { onTemplateClicked(index, item) } },
        onLongClick,
    )
}
