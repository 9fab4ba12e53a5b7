/*
 * Renders a preview of the document menu bottom sheet. It runs with a
 * PreviewHelper.PreviewHelperData receiver, so it can use that receiver's resources provider,
 * sheet state and sample items. getDocMenuBottomSheet builds the sheet data first, and
 * GridListBottomSheet then takes that data field by field inside AppBottomSheetContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.common.enums.OperationType
import com.galnodex.datamobilex.common.enums.UsePack
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetContent
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.GridListBottomSheet

// Preview content of the document menu bottom sheet with every option enabled.
internal val previewContent: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppBottomSheetContent {
        // The resources provider and bottomSheetState come from the preview receiver, not from app
        // wiring.
        val resourceManager = resourcesProvider
        // rememberCoroutineScope has to be called inside composition, and the scope it returns is
        // cancelled when this content leaves composition.
        val coroutineScope = rememberCoroutineScope()
        // The arguments are positional, so their order must match getDocMenuBottomSheet's
        // parameter list. The empty lambdas make those callbacks do nothing in the preview.
        val data = getDocMenuBottomSheet(
            resourceManager,
            bottomSheetState,
            coroutineScope,
            previewItems,
            true,
            true,
            OperationType.SELECT,
            UsePack.AFTER_ART,
            arrayOf(
                OperationType.SELECT,
                OperationType.INSERT
            ),
            true,
            true,
            { },
            true,
            { },
            { },
            true,
            true,
            { },
            true,
            true,
            { },
            true,
            true,
            { },
            false,
        )
        // The casts on selectedValueState and positive are not checked against their generic type
        // arguments at runtime, so a mismatch shows up only when those values are used.
        GridListBottomSheet(
            state = data.dataState,
            selectedValueState = data.selectedValueState as MutableState<Int?>,
            title = data.title,
            columnCount = data.columnCount,
            values = data.values,
            onSelect = data.onSelect,
            onDrawItem = data.onDrawItem,
            question = data.question,
            validators = data.validators,
            positive = data.positive as Pair<String, (Int?, BottomSheetGridItem?) -> Unit>?,
            negative = data.negative,
            topContent = data.topContent,
            bottomContent = data.bottomContent
        )
    }
}
