/*
 * Renders the body of the screen for editing one document filter item: a title, then three
 * labelled buttons for the field to filter by, the filter value and the sort order. The class is
 * itself a composable function of ColumnScope, so an instance can be passed wherever column
 * content is expected. Each button takes its label from the shared screen state. On click it opens
 * a bottom sheet through the shared sheet state and coroutine scope. Choices come back through
 * callbacks that either write into the screen state or, for the filter field, go to
 * onFilterChanged.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocFilterField
import com.galnodex.datamobilex.common.enums.DocFilterType
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ButtonStyle
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.OutlinedEditListButton
import com.galnodex.datamobilex.ui.base.view.OutlinedEditValueButton
import com.galnodex.datamobilex.ui.base.view.TitleText
import com.galnodex.datamobilex.ui.presentation.doc.DocNavigator
import kotlinx.coroutines.CoroutineScope

/**
 * sortTargetFields is used twice: to build the filter field label and inside the field selection
 * sheet. chooseButtonStyle and navigator are only passed on to the value sheet.
 */
internal class DocFilterEditItemColumnContent(
    private val resourcesProvider: ResourcesProvider,
    private val screenState: DocFilterEditItemScreenState,
    private val sortTargetFields: SortTargetFields,
    private val coroutineScope: CoroutineScope,
    private val bottomSheetState: AppBottomSheetState,
    private val settingsManager: SettingsManager,
    private val onFilterChanged: (field: DocFilterField) -> Unit,
    private val navigator: DocNavigator,
    private val chooseButtonStyle: ButtonStyle,
) : @Composable (ColumnScope) -> Unit {

    @Composable
    override fun invoke(columnScope: ColumnScope) {
        TitleText(
            text = resourcesProvider.getString(R.string.title_doc_filter),
            modifier = Modifier.padding(top = 4.dp),
        )

        HintText(
            text = resourcesProvider.getString(R.string.title_doc_filter_by),
            modifier = Modifier.padding(top = 8.dp),
        )

        // If stringValue returns null, the label falls back to an empty string. The article
        // attribute settings come from the composition local on each recomposition, while the
        // sheet gets the settingsManager passed to the constructor.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            text = screenState.filterBy.stringValue(
                resourcesProvider,
                attrsSettings = LocalSettingsManager.current.artAttrs(),
                sortTargetFields = sortTargetFields,
            ) ?: "",
            size = ButtonSize.SMALL,
            onClick = {
                screenState.filterFields?.let {
                    // While filterFields is null the click does nothing and no sheet opens. The
                    // chosen field is not written into screenState here; it goes to the caller
                    // through onFilterChanged.
                    showSelectFilterByBottomSheet(
                        filterFields = it,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        bottomSheetState = bottomSheetState,
                        settingsManager = settingsManager,
                        selectedFilterField = screenState.filterBy,
                        sortTargetFields = sortTargetFields,
                        onSelected = onFilterChanged,
                    )
                }
            }
        )

        HintText(
            text = resourcesProvider.getString(R.string.title_doc_filter_value),
            modifier = Modifier.padding(top = 4.dp),
        )

        // For DOC_ROW_FORM filters the button shows the name of the chosen row attribute value
        // instead of the raw filter value. A row attribute picked in the sheet goes straight to
        // onRowAttributeChanged. A saved value is applied only when it is non-null, so a null
        // result leaves filterValue unchanged.
        OutlinedEditValueButton(
            modifier = Modifier.padding(top = 4.dp),
            text = if (screenState.filterBy.type == DocFilterType.DOC_ROW_FORM)
                screenState.docRowAttributeValueName else screenState.filterValue,
            size = ButtonSize.SMALL,
            onClick = {
                showEditValueBottomSheet(
                    screenState.filterBy, coroutineScope, resourcesProvider, bottomSheetState,
                    screenState.filterValue, navigator, chooseButtonStyle,
                    screenState.attributeValues, screenState.egaisNames,
                    screenState.tareNames, screenState.docRowAttributes,
                    onDocRowAttributeSelected = screenState::onRowAttributeChanged,
                    onSaved = { value ->
                        value?.let { screenState.changeFilterValue(it) }
                    }
                )
            }
        )

        HintText(
            text = resourcesProvider.getString(R.string.title_doc_filter_sort_by),
            modifier = Modifier.padding(top = 4.dp),
        )

        // Unlike the filter field, the chosen sort type is assigned directly to
        // screenState.sortType rather than passed to a callback.
        OutlinedEditListButton(
            modifier = Modifier.padding(top = 4.dp),
            text = screenState.sortType.stringValue(resourcesProvider),
            size = ButtonSize.SMALL,
            onClick = {
                showSelectSortTypeBottomSheet(
                    coroutineScope, resourcesProvider, bottomSheetState,
                    selectedType = screenState.sortType,
                    onSelected = {
                        screenState.sortType = it
                    }
                )
            }
        )
    }
}
