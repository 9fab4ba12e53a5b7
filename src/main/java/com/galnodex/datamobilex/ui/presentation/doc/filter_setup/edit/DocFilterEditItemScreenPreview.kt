/*
 * Builds preview content as an extension on the preview helper data. It wraps
 * DocFilterEditItemScreenContent in AppScaffold and passes it remembered scroll state and a
 * coroutine scope, the helper's bottom sheet state, a preview screen state, the ARTS sort field
 * and two no-op callbacks.
 */
package com.galnodex.datamobilex.ui.presentation.doc.filter_setup.edit

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

// Preview content of the filter item edit screen
internal val docFilterEditItemScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = previewData@{
    AppScaffold {
        // The previewData label makes this read come from the helper data rather than from any
        // receiver the AppScaffold lambda may add.
        val bottomSheetState = this@previewData.bottomSheetState
        val screenState = getPreviewScreenState()
        val sortField = SortTargetFields.ARTS

        val scrollState = rememberScrollState()
        val coroutineScope = rememberCoroutineScope()
        DocFilterEditItemScreenContent(
            scrollState,
            coroutineScope,
            bottomSheetState,
            screenState,
            sortField,
            {},
            {},
        )
    }
}
