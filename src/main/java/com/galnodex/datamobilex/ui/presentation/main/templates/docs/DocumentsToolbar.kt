/*
 * Sets up the toolbar of a template's document list: its title, back navigation, an optional menu,
 * an extra row with a filter button and an optional add button, and search. The filter button
 * opens a bottom sheet with two radio grids, one for completion status and one for an optional
 * additional status. The choices are kept in mutable states made fresh each time the sheet opens.
 * They reach the caller only when the user taps the check or edit icon. Every bottom sheet show
 * and hide call runs in a coroutine launched on the scope the caller passes in, and a separate
 * helper asks for confirmation before all documents are deleted.
 */
package com.galnodex.datamobilex.ui.presentation.main.templates.docs

import com.galnodex.datamobilex.navigation.destinations.main.MainDestinations
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Badge
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.List
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DocState
import com.galnodex.datamobilex.common.enums.DocState.DocCompletionStatus
import com.galnodex.datamobilex.common.enums.DocState.DocStatus
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.core.manager.navigation.Navigator
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.cardEnd
import com.galnodex.datamobilex.theme.cardStart
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppToolbarState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.ButtonSize
import com.galnodex.datamobilex.ui.base.view.ContentWithBadge
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.presentation.doc.DocToolbarMenuItem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Writes into the shared toolbarState rather than returning anything. The filter label, badge and
 * document count are read from screenState inside the extra row's content, when that content
 * composes, not once when this function runs. The filter sheet's starting selections are read only
 * when the button is clicked, so the sheet always opens on the filter currently applied to the
 * screen.
 */
internal fun setupDocumentsToolbar(
    toolbarState: AppToolbarState,
    bottomSheetState: AppBottomSheetState,
    lazyListState: LazyListState,
    templateName: String,
    screenState: DocumentsScreenState,
    isAllowCreateNewDocument: Boolean,
    isAllowDeleteAllDocuments: Boolean,
    isMultiDoc: Boolean,
    resourcesProvider: ResourcesProvider,
    navigator: Navigator,
    coroutineScope: CoroutineScope,
    onDeleteAllDocs: () -> Unit,
    onCreateNewDoc: () -> Unit,
    onCompletionStatusChanged: (DocCompletionStatus, DocStatus?) -> Unit,
) {
    // --- Toolbar
    toolbarState.apply {
        title = templateName
        scrollState = lazyListState
        navigation.run {
            isShowBack = true
            onBackClick = {
                navigator.navigateUp()
                true
            }
        }
        // The menu exists only when deleting all documents is allowed, and then it is visible only
        // for templates that are not multi-doc. For example, allow-delete true with isMultiDoc
        // true gives a MenuData whose isVisible is false, while allow-delete false passes null.
        setupMenu(
            menuData = if (isAllowDeleteAllDocuments) {
                AppToolbarState.MenuData(
                    isVisible = !isMultiDoc,
                    onClick = { showToolbarMenuOptions(coroutineScope, bottomSheetState, resourcesProvider, onDeleteAllDocs) }
                )
            } else null
        )
    }
    toolbarState.withAdditional {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = AppPadding.cardStart, end = AppPadding.cardEnd),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The grid state is remembered in this composable row because
            // showSelectFilterBottomSheet is not composable and cannot call remember. The same
            // state object is passed to the sheet and to the completion status grid.
            val scrollState = rememberLazyGridState()
            // Both this button and the add box take weight(1f), so they split the row evenly when
            // the add button is shown. When it is not shown, this button is the only weighted
            // child and takes the whole width between the card paddings.
            FilterButton(
                modifier = Modifier.weight(1f),
                filterName = getFilterName(resourcesProvider, screenState),
                isFilterHasData = screenState.templateFilterItem.isChanged(),
                countOfDocs = screenState.countOfDocs,
                onClick = {
                    showSelectFilterBottomSheet(
                        bottomSheetState = bottomSheetState,
                        coroutineScope = coroutineScope,
                        resourcesProvider = resourcesProvider,
                        scrollState = scrollState,
                        activeCompletionStatus = screenState.completionStatus,
                        activeAdditionalStatus = screenState.additionalStatus,
                        isFilterHasData = screenState.templateFilterItem.isChanged(),
                        docCountByStatusesMap = screenState.docCountByStatusesMap,
                        onEditClick = { _, _ ->
                            navigator.navigate(
                                MainDestinations.Templates.Documents.Filter.data(templateName, screenState.templateFilterItem)
                            )
                        },
                        onApplyClick = onCompletionStatusChanged
                    )
                }
            )

            // The Box aligns the add button to its right edge, while wrapContentWidth keeps the
            // button from stretching across its half of the row.
            if (isAllowCreateNewDocument) {
                Box(
                    modifier = Modifier.weight(1f).padding(start = 4.dp),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    AppButton(
                        modifier = Modifier.wrapContentWidth(),
                        text = resourcesProvider.getString(R.string.action_add),
                        enabled = true,
                        style = outlinedButtonStyle(ButtonSize.SMALL),
                        leadingIconId = R.drawable.icon_add,
                        onClick = onCreateNewDoc
                    )
                }
            }
        }
    }
    toolbarState.setupSearch(true)
}

/**
 * The leading content puts a badge, driven by isFilterHasData, over the filter icon. The trailing
 * document count appears only when countOfDocs is non-null, so a count of zero is still shown.
 */
@Composable
private fun FilterButton(
    modifier: Modifier,
    filterName: String,
    isFilterHasData: Boolean,
    countOfDocs: Int?,
    onClick: () -> Unit,
) {
    // The style is computed once so the icon content and the button use the same outlined small
    // style.
    val style = outlinedButtonStyle(ButtonSize.SMALL)
    AppButton(
        modifier = modifier,
        text = filterName,
        enabled = true,
        leadingContent = {
            ContentWithBadge(
                modifier = Modifier,
                badge = { FilterBadgeContent(isFilterHasData)(this) },
                content = { FilterIconContent(style)(this) }
            )
        },
        style = style,
        trailingContent = {
            if (countOfDocs != null) {
                Row { FilterCountContent(countOfDocs)(this) }
            }
        },
        onClick = onClick
    )
}

/**
 * Opens a three-column grid of every DocToolbarMenuItem in a bottom sheet. Selection handling is
 * passed to DocumentsToolbarMenuSelectHandler together with the sheet state, scope and delete
 * callback.
 */
private fun showToolbarMenuOptions(
    coroutineScope: CoroutineScope,
    bottomSheetState: AppBottomSheetState,
    resourcesProvider: ResourcesProvider,
    onDeleteAllDocs: () -> Unit
) {
    // The same values array goes to both the select handler and the item drawer, so a grid index
    // means the same menu item in each.
    val menuItems = DocToolbarMenuItem.values()
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.SelectFromGridList(
                title = resourcesProvider.getString(R.string.dialog_additional_actions_title),
                values = menuItems.map { item ->
                    BottomSheetGridItem(
                        icon = item.icon,
                        text = item.stringValue(resourcesProvider)
                    )
                },
                selectedValueState = mutableStateOf(-1),
                dataState = mutableStateOf(BottomSheetData(BottomSheetDataState.SUCCESS)),
                columnCount = 3,
                onSelect = DocumentsToolbarMenuSelectHandler(
                    coroutineScope, bottomSheetState, menuItems, resourcesProvider, onDeleteAllDocs
                ),
                onDrawItem = { index, item -> DocumentsToolbarMenuItemDetails(menuItems).invoke(index, item) }
            )
        )
    }
}

/**
 * The two mutable states are created per call from the active statuses. Taps inside the sheet
 * change only these copies, so closing the sheet any other way leaves the screen's filter
 * unchanged. The same states are read by both icon buttons.
 */
internal fun showSelectFilterBottomSheet(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    scrollState: LazyGridState,
    activeCompletionStatus: DocCompletionStatus,
    activeAdditionalStatus: DocStatus?,
    isFilterHasData: Boolean,
    docCountByStatusesMap: Map<DocState, Int>,
    onEditClick: (DocCompletionStatus, DocStatus?) -> Unit,
    onApplyClick: (DocCompletionStatus, DocStatus?) -> Unit,
) {
    val selectedCompletionStatus = mutableStateOf(activeCompletionStatus)
    val selectedAdditionalStatus = mutableStateOf(activeAdditionalStatus)
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Titled(
                scrollState = scrollState,
                title = resourcesProvider.getString(R.string.title_filter_settings),
                bottomContent = {
                    IconButton(
                        onClick = {
                            coroutineScope.launch { bottomSheetState.hide() }
                            onApplyClick(selectedCompletionStatus.value, selectedAdditionalStatus.value)
                        }
                    ) {
                        Icon(imageVector = Icons.Default.Check, contentDescription = resourcesProvider.getString(R.string.action_apply))
                    }
                },
                content = {
                    Column {
                        // This grid uses the scroll state that was also given to Titled as the
                        // sheet's scrollState. The grid below uses its own remembered state.
                        CompletionStatusesView(
                            resourcesProvider = resourcesProvider,
                            scrollState = scrollState,
                            docCountByStatusesMap = docCountByStatusesMap,
                            selectedCompletionStatusState = selectedCompletionStatus
                        )
                        // rememberLazyGridState is allowed here because the content lambda is
                        // composable, unlike the enclosing function.
                        AdditionalStatusesView(
                            resourcesProvider = resourcesProvider,
                            scrollState = rememberLazyGridState(),
                            docCountByStatusesMap = docCountByStatusesMap,
                            selectedAdditionalStatusState = selectedAdditionalStatus
                        )
                        IconButton(
                            onClick = {
                                coroutineScope.launch { bottomSheetState.hide() }
                                onEditClick(selectedCompletionStatus.value, selectedAdditionalStatus.value)
                            }
                        ) {
                            Icon(
                                imageVector = Icons.Default.Edit,
                                contentDescription = resourcesProvider.getString(R.string.action_doc_change_filters),
                                tint = if (isFilterHasData) {
                                    MaterialTheme.colors.secondaryVariant
                                } else {
                                    MaterialTheme.colors.onSurface
                                }
                            )
                        }
                    }
                }
            )
        )
    }
}

/**
 * Shows one radio row per DocCompletionStatus in a fixed two-column grid. Tapping a row writes
 * that status into the shared state, and because the selected flags read that state, the grids
 * recompose and move the mark to the tapped row.
 */
@Composable
internal fun CompletionStatusesView(
    resourcesProvider: ResourcesProvider,
    scrollState: LazyGridState,
    docCountByStatusesMap: Map<DocState, Int>,
    selectedCompletionStatusState: MutableState<DocCompletionStatus>
) {
    LazyVerticalGrid(
        modifier = Modifier,
        columns = GridCells.Fixed(2),
        state = scrollState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val docStatuses = DocCompletionStatus.values()
        items(docStatuses) { status ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(
                    selected = selectedCompletionStatusState.value == status,
                    onClick = { selectedCompletionStatusState.value = status }
                )
                // The count is looked up by the status itself, with 0 when it is missing from the
                // map. For example, a status absent from the map shows as its title followed by
                // "(0)".
                Text(text = "${status.getTitle(resourcesProvider)} (${docCountByStatusesMap[status] ?: 0})")
            }
        }
    }
}

/**
 * Works the same way as the completion grid but over DocStatus.valuesForFilter, and its state is
 * nullable. When no additional status is active, the state starts as null and no radio button is
 * marked; this view itself only ever writes non-null statuses.
 */
@Composable
internal fun AdditionalStatusesView(
    resourcesProvider: ResourcesProvider,
    scrollState: LazyGridState,
    docCountByStatusesMap: Map<DocState, Int>,
    selectedAdditionalStatusState: MutableState<DocStatus?>
) {
    LazyVerticalGrid(
        modifier = Modifier,
        columns = GridCells.Fixed(2),
        state = scrollState,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val docStatuses = DocStatus.valuesForFilter
        items(docStatuses) { status ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                RadioButton(
                    selected = selectedAdditionalStatusState.value == status,
                    onClick = { selectedAdditionalStatusState.value = status }
                )
                // Missing counts fall back to 0 here too, so every listed status shows a number.
                Text(text = "${status.getName(resourcesProvider)} (${docCountByStatusesMap[status] ?: 0})")
            }
        }
    }
}

/**
 * Opens a commit sheet with a title, message and question. Both answers hide the sheet, but only
 * the positive answer calls onConfirm, right after it launches the hide and without waiting for
 * it.
 */
internal fun showConfirmToDeleteAllDocs(
    bottomSheetState: AppBottomSheetState,
    coroutineScope: CoroutineScope,
    resourcesProvider: ResourcesProvider,
    onConfirm: () -> Unit
) {
    coroutineScope.launch {
        bottomSheetState.show(
            AppBottomSheetState.Content.Commit(
                title = resourcesProvider.getString(R.string.dialog_question_doc_delete_docs_title),
                text = resourcesProvider.getString(R.string.dialog_question_doc_delete_docs_message),
                question = resourcesProvider.getString(R.string.dialog_question_doc_delete_docs_question),
                negative = resourcesProvider.getString(R.string.action_no) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                },
                positive = resourcesProvider.getString(R.string.action_yes) to {
                    coroutineScope.launch { bottomSheetState.hide() }
                    onConfirm()
                }
            )
        )
    }
}

/**
 * Builds the filter button label from the completion status title, adding a slash and the
 * additional status name only when one is set. For example, titles A and B give "A/B", while a
 * null additional status gives just "A".
 */
private fun getFilterName(
    resourcesProvider: ResourcesProvider,
    screenState: DocumentsScreenState
): String {
    return buildString {
        append(screenState.completionStatus.getTitle(resourcesProvider))
        screenState.additionalStatus?.let {
            append("/")
            append(it.getName(resourcesProvider))
        }
    }
}
