/*
 * Renders the filter part of a template's settings inside the caller's column: a header row with a
 * title and a button naming the current filter field, and below it a button with the current
 * filter value. Each button's click goes to a helper, showEditFilterField or
 * showEditFilterByValue, along with the shared bottom sheet state, coroutine scope and resources
 * provider. New choices come back only through the callbacks. The composable keeps no state of its
 * own and simply draws whatever templateFilterItem the caller passes on the next recomposition.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs.filter

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.TemplateFilterField
import com.galnodex.datamobilex.common.enums.TemplateFilterFieldType
import com.galnodex.datamobilex.common.obj.TemplateFilterItem
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText

import kotlinx.coroutines.CoroutineScope

/**
 * The ColumnScope receiver is needed so AnimatedVisibility below resolves to its Column overload,
 * which animates vertically.
 */
@Composable
internal fun ColumnScope.FiltrationRowContent(
    templateFilterItem: TemplateFilterItem,
    resourcesProvider: ResourcesProvider,
    filterItems: List<TemplateFilterField>?,
    onFieldChanged: (TemplateFilterField) -> Unit,
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    docHeadAttributeValueName: String,
    onValueChanged: (String) -> Unit,
    navigator: Navigator,
    chooseButtonStyle: ButtonStyle,
    docFormAttributes: List<DocFormAttributeEntity>?,
    onAttributeChanged: (String, String?) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        TitleText(
            text = resourcesProvider.getString(R.string.dialog_filter_title),
            modifier = Modifier,
        )
        // A fixed 4dp gap keeps the title and the button apart even when the row is too full for
        // SpaceBetween to leave any space.
        Spacer(Modifier.width(4.dp))
        // When getName returns null, the button gets an empty string as its text.
        OutlinedEditListButton(
            modifier = Modifier.wrapContentWidth(),
            text = templateFilterItem.filterBy.getName(resourcesProvider) ?: "",
            size = ButtonSize.SMALL,
            placeholder = resourcesProvider.getString(R.string.placeholder_list_button_select_value),
            onClick = {
                if (filterItems != null) {
                    // This runs only when filterItems is non-null; with a null list, clicking the
                    // field button does nothing.
                    showEditFilterField(
                        currentFilterField = templateFilterItem.filterBy,
                        filterList = filterItems,
                        onChange = onFieldChanged,
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                    )
                }
            },
        )
    }

    // The value button is shown only while isFilterEmpty returns false, and it animates in and out
    // as that result changes.
    AnimatedVisibility(!templateFilterItem.isFilterEmpty()) {
        // The click passes the current field and raw value, the navigator and button style, and
        // onAttributeChanged, which takes a string and a nullable string. A null docFormAttributes
        // becomes an empty list first.
        OutlinedEditValueButton(
            modifier = Modifier
                .wrapContentWidth()
                .padding(top = 4.dp),
            contentModifier = Modifier.wrapContentWidth(),
            size = ButtonSize.SMALL,
            // Document head form fields show the attribute's display name instead of the raw value
            text = if (templateFilterItem.filterBy.type == TemplateFilterFieldType.DOC_HEAD_FORM) {
                // This display name is computed by the caller; this composable only chooses
                // whether to show it.
                docHeadAttributeValueName
            } else {
                // For every other field type, the stored filter value is shown exactly as it is.
                templateFilterItem.filterValue
            },
            onClick = {
                showEditFilterByValue(
                    filterField = templateFilterItem.filterBy,
                    currentValue = templateFilterItem.filterValue,
                    onChange = onValueChanged,
                    bottomSheetState = bottomSheetState,
                    coroutineScope = coroutineScope,
                    resourcesProvider = resourcesProvider,
                    navigator = navigator,
                    chooseButtonStyle = chooseButtonStyle,
                    docFormAttributes = docFormAttributes.orEmpty(),
                    onAttributeChanged = onAttributeChanged,
                )
            },
        )
    }
}
