/*
 * Renders DocScreen and its bottom bar inside AppThemePreview with fixed sample data, one private
 * function per state: a loaded list with group and filter sheets, a call given only docId, a
 * favorite section collapsed and expanded, and the bottom bar alone. Each builds its sample
 * inline.
 */
package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.theme.AppThemePreview

@Composable
private fun MainDocScreenPreview() {
    AppThemePreview {
        // Every SpecGroupType and SpecFilterType is offered in the sheets, with HIDE_COMPLETED
        // preselected and the filter count given separately as 2.
        DocScreen(
            title = "Приемка товара №543",
            data = SpecItemPm.fakes(qty = 123.8f),
            specification = DocSpecPm(groupType = SpecGroupType.None),
            indicator = DocFloatingIndicator(type = DocIndicatorType.DIRTY, count = 1),
            sheetSpecGroup = SheetSpecGroup(groups = SpecGroupType.entries),
            sheetSpecFilter = SheetSpecFilter(filters = SpecFilterType.entries),
            filterSelected = SpecFilterType.HIDE_COMPLETED,
            filterCount = 2,
        )
    }
}

@Preview
@Composable
private fun MainDocScreenLoadingPreview() {
    AppThemePreview {
        // Only docId is passed, so every other DocScreen parameter keeps its default.
        DocScreen(docId = true)
    }
}

@Composable
private fun MainDocScreenFavoriteHiddenPreview() {
    AppThemePreview {
        // Collapsed favorite case: expandedFavorite is false and SheetSpecFilter is left at its
        // defaults.
        DocScreen(
            title = "Заказ №123",
            data = SpecItemPm.fakes(qty = 17f),
            isFavorite = true,
            expandedFavorite = false,
            indicator = DocFloatingIndicator(type = DocIndicatorType.DIRTY, count = 1),
            sheetSpecGroup = SheetSpecGroup(groups = SpecGroupType.entries),
            sheetSpecFilter = SheetSpecFilter(),
        )
    }
}

@Composable
private fun MainDocScreenFavoriteExpandedPreview() {
    AppThemePreview {
        // Expanded favorite case, with the floating indicator hidden through isVisible = false.
        DocScreen(
            title = "Заказ №123",
            data = SpecItemPm.fakes(qty = 17f),
            isFavorite = true,
            expandedFavorite = true,
            indicator = DocFloatingIndicator(isVisible = false),
            sheetSpecGroup = SheetSpecGroup(groups = SpecGroupType.entries, selected = SpecGroupType.None),
            sheetSpecFilter = SheetSpecFilter(filters = SpecFilterType.entries),
            filterCount = 1,
        )
    }
}

@Preview
@Composable
private fun DocBottomBarPreview() {
    AppThemePreview {
        DocScreenBottomBar(hasControl = true, hasContent = true, onDocActionClicked = {})
    }
}
