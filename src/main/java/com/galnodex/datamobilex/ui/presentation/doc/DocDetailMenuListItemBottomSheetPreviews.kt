/*
 * Renders a design-time preview of the document row's menu bottom sheet. Inside the preview theme
 * it builds a ResourcesProvider from the current context. It passes that provider, a hidden sheet
 * state, a new IO-dispatcher scope and the preview items to getDocDetailMenuListItemBottomSheet,
 * with a click handler that does nothing.
 */
package com.galnodex.datamobilex.ui.presentation.doc

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview
import com.galnodex.datamobilex.R
import com.galnodex.datamobilex.core.manager.ResourcesProvider
import com.galnodex.datamobilex.theme.AppThemePreview
import com.galnodex.datamobilex.theme.basicMenuItem
import com.galnodex.datamobilex.theme.negativeMenuItem
import com.galnodex.datamobilex.theme.positiveMenuItem
import com.galnodex.datamobilex.theme.reliefMenuItem
import com.galnodex.datamobilex.ui.base.view.AppBottomSheetState
import com.galnodex.datamobilex.ui.base.view.BottomSheetData
import com.galnodex.datamobilex.ui.base.view.BottomSheetDataState
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItem
import com.galnodex.datamobilex.ui.base.view.BottomSheetGridItemDetails
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
@Preview()
private fun DocMenuBottomSheetPreview() {
    AppThemePreview {
        val context = LocalContext.current
        val resourcesProvider = ResourcesProvider(context)
        // The sheet state is HIDDEN and onItemClicked is empty, so a click in the preview changes
        // nothing. The scope is built here rather than remembered, so each recomposition passes a
        // new one.
        getDocDetailMenuListItemBottomSheet(
            resourcesProvider = resourcesProvider,
            bottomSheetState = AppBottomSheetState.HIDDEN,
            coroutineScope = CoroutineScope(Dispatchers.IO),
            items = getPreviewItems(),
            onItemClicked = {},
        )
    }
}
