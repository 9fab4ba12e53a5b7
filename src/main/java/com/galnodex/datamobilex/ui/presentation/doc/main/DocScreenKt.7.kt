package com.galnodex.datamobilex.ui.presentation.doc.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.theme.AppPadding
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.contentBottom
import com.galnodex.datamobilex.theme.contentSide
import com.galnodex.datamobilex.theme.reliefPrimaryVariant
import com.galnodex.datamobilex.theme.reliefVariant
import com.galnodex.datamobilex.ui.base.view.AppButton
import com.galnodex.datamobilex.ui.base.view.AppFloatingIndicator
import com.galnodex.datamobilex.ui.base.view.positiveFilledButtonStyle

/**
 * Shows a grouped screen whose sheets list every SpecGroupType and SpecFilterType, with
 * HIDE_COMPLETED selected and a filter count of 2.
 */
@Composable
private fun MainDocScreenPreview() {
    AppThemePreview {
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
        // Every other argument keeps its default, so this shows only the loading state.
        DocScreen(isLoading = true)
    }
}

@Composable
private fun MainDocScreenFavoriteHiddenPreview() {
    AppThemePreview {
        // The favorite block is collapsed while the dirty indicator stays visible.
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
        // The favorite block is expanded and the floating indicator is hidden, so the two never
        // overlap here.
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

/**
 * Must be called inside composition because it reads LocalResources and the MaterialTheme colors.
 */
@Composable
private fun readOnlyFloatingIndicator(): AppFloatingIndicator {
    val resources = LocalResources.current
    return AppFloatingIndicator(
        1,
        0,
        resources.getString(R.string.title_mode_read_only),
        R.drawable.icon_circle_eye_fill,
        ColorPair(
            MaterialTheme.colors.reliefPrimaryVariant,
            MaterialTheme.colors.reliefVariant,
        )
    )
}

/**
 * The button spans the full width, sits 8dp below the content and takes the theme's side and
 * bottom insets.
 */
@Composable
private fun UnloadBottomBarButton(onUnloadClicked: () -> Unit) {
    val resources = LocalResources.current
    AppButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                start = AppPadding.contentSide,
                top = 8.dp,
                end = AppPadding.contentSide,
                bottom = AppPadding.contentBottom,
            ),
        text = resources.getString(R.string.action_doc_unload),
        onClick = onUnloadClicked,
        style = positiveFilledButtonStyle(),
    )
}

/**
 * Draws nothing and, having no content, takes up no space.
 */
@Composable
fun DocScreenStub() {
    Box(modifier = Modifier) {}
}
