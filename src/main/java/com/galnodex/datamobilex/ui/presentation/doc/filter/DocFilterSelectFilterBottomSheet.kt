/*
 * Builds the contents of two bottom sheets for choosing a document filter: a general sheet with
 * fast-scan and pack-condition switches, and a cell-step sheet that adds a choice of view mode.
 * Each sheet copies its incoming values into remembered draft state. Grid chips, switches and
 * view-mode chips edit that draft, and the draft reaches onCommit only when the accept button is
 * pressed. FilterSetupButton is shared by both sheets and edits the caller's user-filter flag
 * directly, because it receives the caller's MutableState rather than a plain value.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ViewHeadline
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.common.enums.DMDocFilters
import com.galnodex.datamobilex.common.enums.DocFilterViewModeInMix
import com.galnodex.datamobilex.common.obj.Doc
import com.galnodex.datamobilex.theme.PreviewResourcesProvider
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.ui.base.utils.WindowSize
import com.galnodex.datamobilex.ui.base.utils.rememberWindowSize
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppSwitch
import com.galnodex.datamobilex.ui.base.view.Badge
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.ContentWithBadge
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle
import com.galnodex.datamobilex.ui.base.view.outlinedButtonStyle
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/**
 * General filter sheet. Its result is the triple passed to onCommit: the chosen filter, the
 * fast-scan flag and the user-filter flag. The pack-condition flag is not part of that triple; it
 * is reported as soon as its switch is toggled.
 */
@Composable
fun DocFilterSelectFilterBottomSheetContent(
    doc: Doc,
    resourcesProvider: ResourcesProvider,
    lazyListState: LazyGridState,
    currentFilter: DMDocFilters,
    countFilterItems: Int,
    isFastScanEnabled: Boolean,
    isUseUserFiltersEnabled: Boolean,
    isUsePackConditionVisible: Boolean,
    isUsePackConditionEnabled: Boolean,
    onUsePackConditionChanged: (isUse:Boolean) -> Unit,
    onCommit: (DMDocFilters, isFastScanEnabled: Boolean, isUseUserFilters: Boolean) -> Unit,
    onSetupFilterClicked: () -> Unit,
) {
    // remember has no keys, so these drafts take the parameters only on first composition. If the
    // caller later passes a different currentFilter or flag, the sheet keeps showing the user's
    // unsaved edits until it leaves the composition.
    val selectedItem = remember { mutableStateOf(currentFilter) }
    val fastScanState = remember { mutableStateOf(isFastScanEnabled) }
    // This draft only drives the switch's checked state. Its value leaves the sheet through
    // onUsePackConditionChanged, which fires on every toggle, not through onCommit.
    val usePackConditionState = remember { mutableStateOf(isUsePackConditionEnabled) }
    val isUseUserFiltersState = remember { mutableStateOf(isUseUserFiltersEnabled) }

    Column {
        // For a finished document the fast-scan switch is not drawn, so fastScanState keeps the
        // isFastScanEnabled value it started with. That unchanged value is still sent to onCommit.
        if (doc.isFinished.not())
            AppSwitch(
                title = resourcesProvider.getString(R.string.action_doc_fast_scan),
                checked = fastScanState.value,
                enabled = true,
                onCheckedChange = {
                    fastScanState.value = it
                }
            )
        // Hidden entirely when isUsePackConditionVisible is false; usePackConditionState then
        // stays at isUsePackConditionEnabled and no callback fires.
        if (isUsePackConditionVisible)
            AppSwitch(
                title = resourcesProvider.getString(R.string.action_doc_use_pack_condition),
                checked = usePackConditionState.value,
                enabled = true,
                onCheckedChange = {
                    usePackConditionState.value = it
                    onUsePackConditionChanged(it)
                }
            )

        // Filter selection is hidden while fast scan is on
        if (fastScanState.value.not()) {
            Spacer(modifier = Modifier.height(16.dp))
            // The grid scroll state belongs to the caller, so the scroll position lives as long as
            // the caller keeps that state object. GridCells.Fixed(2) always lays the filters out
            // in two equal columns.
            LazyVerticalGrid(
                state = lazyListState,
                columns = GridCells.Fixed(2),
            ) {
                // Every DMDocFilters constant gets one chip, in declaration order. All chips share
                // the single selectedItem state, which keeps exactly one filter selected.
                items(DMDocFilters.entries) { filter ->
                    DocFilterItem(
                        filter = filter,
                        selectedItem = selectedItem,
                        resourcesProvider = resourcesProvider,
                    )
                }
            }
            Spacer(modifier = Modifier.height(8.dp))
            // Passing isUseUserFiltersState itself lets the button's trailing switch write
            // straight into this sheet's draft.
            FilterSetupButton(resourcesProvider, countFilterItems, isUseUserFiltersState, onSetupFilterClicked)
        }

        Spacer(modifier = Modifier.height(8.dp))
        // When fast scan is on, the grid is hidden but selectedItem still holds the last chosen
        // filter, and that filter is what gets committed.
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = {
                onCommit(
                    selectedItem.value,
                    fastScanState.value,
                    isUseUserFiltersState.value,
                )
            },
        )
    }
}

/**
 * Cell-step variant of the sheet. It commits the chosen filter, the view mode and the user-filter
 * flag, and has no fast-scan or pack-condition controls.
 */
@Composable
fun DocFilterSelectFilterForCellBottomSheetContent(
    resourcesProvider: ResourcesProvider,
    lazyListState: LazyGridState,
    currentFilter: DMDocFilters,
    isAllowChangeViewMode: Boolean,
    currentViewMode: DocFilterViewModeInMix,
    countFilterItems: Int,
    isUseUserFilters: Boolean,
    onCommit: (DMDocFilters, DocFilterViewModeInMix, isUseUserFilters: Boolean) -> Unit,
    onSetupFilterClicked: () -> Unit,
) {
    // These are unkeyed drafts as in the general sheet. Nothing reaches the caller until the
    // accept button calls onCommit.
    val selectedItem = remember { mutableStateOf(currentFilter) }
    val selectedViewMode = remember { mutableStateOf(currentViewMode) }
    val isUseUserFiltersState = remember { mutableStateOf(isUseUserFilters) }

    Column {
        HintText(resourcesProvider.getString(R.string.title_doc_cell_select_filter_common))
        LazyVerticalGrid(
            modifier = Modifier.padding(top = 4.dp),
            state = lazyListState,
            columns = GridCells.Fixed(2)
        ) {
            // values() yields the same constants in the same order as entries in the general
            // sheet, so both grids list identical filters.
            items(DMDocFilters.values()) { filter ->
                DocFilterCellItem(
                    filter = filter,
                    selectedItem = selectedItem,
                    resourcesProvider = resourcesProvider,
                )
            }
        }
        // When view mode changes are not allowed, the chips are absent and selectedViewMode still
        // holds currentViewMode. That value is passed through onCommit unchanged.
        if (isAllowChangeViewMode) {
            HintText(
                modifier = Modifier.padding(top = 8.dp),
                text = resourcesProvider.getString(R.string.title_doc_cell_select_filter_additional),
            )
            Row(
                Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                // Each chip has weight 1f, so the two chips split the row width equally. A chip is
                // drawn as checked only when its mode equals the draft, which makes CELLS and ARTS
                // mutually exclusive.
                Chip(
                    modifier = Modifier
                        .weight(1f)
                        .padding(4.dp),
                    text = DocFilterViewModeInMix.CELLS.stringValue(resourcesProvider),
                    style = checkableChipStyle(
                        checked = selectedViewMode.value == DocFilterViewModeInMix.CELLS
                    ),
                    onClick = {
                        selectedViewMode.value = DocFilterViewModeInMix.CELLS
                    },
                )
                Chip(
                    modifier = Modifier
                        .weight(1f)
                        .padding(4.dp),
                    text = DocFilterViewModeInMix.ARTS.stringValue(resourcesProvider),
                    style = checkableChipStyle(
                        checked = selectedViewMode.value == DocFilterViewModeInMix.ARTS
                    ),
                    onClick = {
                        selectedViewMode.value = DocFilterViewModeInMix.ARTS
                    },
                )
            }
        }
        Spacer(modifier = Modifier.height(8.dp))
        // This button is always shown here, unlike the general sheet, which hides it together with
        // the grid while fast scan is on.
        FilterSetupButton(resourcesProvider, countFilterItems, isUseUserFiltersState, onSetupFilterClicked)

        Spacer(modifier = Modifier.height(8.dp))
        AppButton(
            modifier = Modifier.fillMaxWidth(),
            text = resourcesProvider.getString(R.string.action_accept),
            style = positiveFilledButtonStyle(),
            onClick = {
                onCommit(
                    selectedItem.value,
                    selectedViewMode.value,
                    isUseUserFiltersState.value,
                )
            },
        )
    }
}

/**
 * Full-width button that opens filter setup on click and carries a switch toggling the shared
 * user-filter flag. Toggling the switch only changes the caller's draft, while the click goes to
 * onSetupFilterClicked.
 */
@Composable
private fun FilterSetupButton(
    resourcesProvider: ResourcesProvider,
    countFilterItems: Int,
    isUseUserFiltersState: MutableState<Boolean>,
    onSetupFilterClicked: () -> Unit
) {
    // The style is read once so that the icon and label in the leading content can be tinted with
    // the same style.content colour the button itself uses.
    val style = outlinedButtonStyle()

    // Content is start-aligned when rememberWindowSize reports a COMPACT width and centred
    // otherwise. isTrailingContentInTheEndOfButton places the switch at the end of the button.
    AppButton(
        modifier = Modifier.fillMaxWidth(),
        text = resourcesProvider.getString(R.string.action_doc_change_filters),
        style = style,
        isTrailingContentInTheEndOfButton = true,
        trailingContent = {
            AppSwitch(
                checked = isUseUserFiltersState.value,
                onCheckedChange = { isUseUserFiltersState.value = it }
            )
        },
        horizontalArrangement = if (rememberWindowSize().widthWindowSizeType == WindowSize.WindowType.COMPACT) {
            Arrangement.Start
        } else {
            Arrangement.Center
        },
        contentPaddings = PaddingValues(horizontal = 12.dp, vertical = 10.dp),
        onClick = onSetupFilterClicked,
        leadingContent = {
            ContentWithBadge(
                modifier = Modifier,
                badge = {
                    if (countFilterItems > 0) {
                        // The badge text is capped at three characters. For example, 7 shows "7",
                        // 99 shows "99" and 150 shows "99+". A count of zero or less skips the
                        // Badge call, so no badge is drawn.
                        val value =
                            if (countFilterItems > 99) "99+" else countFilterItems.toString()
                        Badge(
                            countText = value,
                        )
                    }
                },
                content = {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The icon and label are drawn in style.content so they match the outlined
                        // style's text colour instead of the theme default.
                        Icon(
                            modifier = Modifier.size(22.dp),
                            imageVector = Icons.Filled.ViewHeadline,
                            tint = style.content,
                            contentDescription = "",
                        )
                        Text(
                            modifier = Modifier.padding(start = 6.dp),
                            text = stringResource(R.string.action_doc_filters),
                            color = style.content,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                }
            )
        }
    )
}

/**
 * Renders the general sheet with fast scan off, so the filter grid and setup button appear. The
 * pack-condition switch is hidden because isUsePackConditionVisible is false.
 */
@Preview
@Composable
private fun DocFilterSelectFilterBottomSheetContentPreview() {
    AppThemePreview {
        DocFilterSelectFilterBottomSheetContent(
            doc = Doc(),
            resourcesProvider = PreviewResourcesProvider(LocalContext.current),
            lazyListState = rememberLazyGridState(),
            currentFilter = DMDocFilters.LOST_SELECT,
            countFilterItems = 2,
            isFastScanEnabled = false,
            isUseUserFiltersEnabled = false,
            isUsePackConditionVisible = false,
            isUsePackConditionEnabled = true,
            onUsePackConditionChanged = {},
            onCommit = { _, _, _ -> },
            onSetupFilterClicked = { },
        )
    }
}

/**
 * Renders the cell sheet with view-mode chips enabled, CELLS preselected and a badge count of 2.
 */
@Preview
@Composable
private fun DocFilterSelectFilterForCellBottomSheetContentPreview() {
    AppThemePreview {
        DocFilterSelectFilterForCellBottomSheetContent(
            resourcesProvider = PreviewResourcesProvider(LocalContext.current),
            lazyListState = rememberLazyGridState(),
            currentFilter = DMDocFilters.LOST_SELECT,
            isAllowChangeViewMode = true,
            currentViewMode = DocFilterViewModeInMix.CELLS,
            countFilterItems = 2,
            isUseUserFilters = false,
            onCommit = { _, _, _ -> },
            onSetupFilterClicked = {},
        )
    }
}

/**
 * Uses the same inputs as the previous preview at a fixed 400 dp width, so the width-dependent
 * arrangement in FilterSetupButton can be compared with the default preview size.
 */
@Preview(widthDp = 400)
@Composable
private fun DocFilterBottomSheetContentCompactScreenPreview() {
    AppThemePreview {
        DocFilterSelectFilterForCellBottomSheetContent(
            resourcesProvider = PreviewResourcesProvider(LocalContext.current),
            lazyListState = rememberLazyGridState(),
            currentFilter = DMDocFilters.LOST_SELECT,
            isAllowChangeViewMode = true,
            currentViewMode = DocFilterViewModeInMix.CELLS,
            countFilterItems = 2,
            isUseUserFilters = false,
            onCommit = { _, _, _ -> },
            onSetupFilterClicked = {},
        )
    }
}

/**
 * One filter chip of the sheet grid; a tap selects the filter in the sheet's draft state.
 */
@Composable
private fun LazyGridItemScope.DocFilterItem(
    filter: DMDocFilters,
    selectedItem: MutableState<DMDocFilters>,
    resourcesProvider: ResourcesProvider,
) = DocFilterItemChipContent(listOf(filter), selectedItem, resourcesProvider)(this, 0)

/**
 * One filter chip of the cell-step sheet grid.
 */
@Composable
private fun LazyGridItemScope.DocFilterCellItem(
    filter: DMDocFilters,
    selectedItem: MutableState<DMDocFilters>,
    resourcesProvider: ResourcesProvider,
) = DocFilterCellItemChipContent(arrayOf(filter), selectedItem, resourcesProvider)(this, 0)
