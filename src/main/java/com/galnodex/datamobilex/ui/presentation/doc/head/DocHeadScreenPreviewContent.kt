/*
 * Builds the document head screen for Compose previews: it assembles state, document info,
 * navigator, scope, sheet state, resources and a preview view model from the helper data and hands
 * them to DocHeadsContent.
 */
package com.galnodex.datamobilex.ui.presentation.doc.head

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope

import com.galnodex.datamobilex.domain.entities.DocInfo
import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
fun DocHeadScreenPreviewContent(previewHelperData: PreviewHelper.PreviewHelperData) {
    val state = getPreviewScreenState()
    val info = DocInfo(previewHelperData.licenseProvider)
    val docNavigator = previewHelperData.docStepNavigator
    // rememberCoroutineScope ties this scope to the composition, so it is cancelled when the
    // preview leaves it.
    val coroutineScope = rememberCoroutineScope()
    val bottomSheetState = previewHelperData.bottomSheetState
    val resourcesProvider = previewHelperData.resourcesProvider
    val viewModel = getPreviewViewModel(previewHelperData.scanManager)

    // Arguments are passed by position, so their order must match the parameter order of
    // DocHeadsContent.
    DocHeadsContent(
        state,
        info,
        docNavigator,
        coroutineScope,
        bottomSheetState,
        resourcesProvider,
        viewModel
    )
}
