/*
 * Renders the cell menu bottom sheet for previews, given the preview helper's data.
 * getCellMenuListItemBottomSheet builds a sheet description from the preview resources provider,
 * sheet state, a coroutine scope and preview items. Each property of that description is then
 * passed into GridListBottomSheet inside AppBottomSheetContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.GridListBottomSheet

// Preview content: the cell menu bottom sheet filled with preview items
private val lambda1: @Composable (PreviewHelper.PreviewHelperData) -> Unit =
    { previewData: PreviewHelper.PreviewHelperData ->
        AppBottomSheetContent {
            // rememberCoroutineScope runs inside composition, so the scope ends when this content
            // leaves it. The trailing empty lambda makes the last callback do nothing.
            val sheet = getCellMenuListItemBottomSheet(
                previewData.resourcesProvider,
                previewData.bottomSheetState,
                rememberCoroutineScope(),
                getPreviewItems(),
                {})
            // The two casts narrow selectedValueState and positive to the Int?-keyed types that
            // GridListBottomSheet's parameters take; every other property passes through
            // unchanged.
            GridListBottomSheet(
                state = sheet.dataState,
                selectedValueState = sheet.selectedValueState as MutableState<Int?>,
                title = sheet.title,
                columnCount = sheet.columnCount,
                values = sheet.values,
                question = sheet.question,
                onSelect = sheet.onSelect,
                onDrawItem = sheet.onDrawItem,
                validators = sheet.validators,
                positive = sheet.positive as Pair<String, (Int?, BottomSheetGridItem?) -> Unit>?,
                negative = sheet.negative,
                topContent = sheet.topContent,
                bottomContent = sheet.bottomContent
            )
        }
    }
