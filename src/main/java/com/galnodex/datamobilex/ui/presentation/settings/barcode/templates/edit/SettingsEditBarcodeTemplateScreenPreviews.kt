/*
 * Supplies composable preview lambdas for the barcode template edit screen and for two of its
 * serial-number parts, each built from the shared state returned by getPreviewScreenState. The
 * full-screen lambda is reused as content inside a preview scaffold, and snContentPreview reads
 * resources and bottom-sheet state from composition locals.
 */
package com.galnodex.datamobilex.ui.presentation.settings.barcode.templates.edit

import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier

import com.galnodex.datamobilex.common.enums.BarcodeTemplateSnType
import com.galnodex.datamobilex.common.obj.BarcodeSegment
import com.galnodex.datamobilex.common.obj.BarcodeTemplate
import com.galnodex.datamobilex.theme.LocalBottomSheetState
import com.galnodex.datamobilex.theme.LocalResources
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/** Preview content for the barcode template edit screen. */
internal object SettingsEditBarcodeTemplateScreenPreviews {
  /**
   * Both callbacks are empty lambdas, so any action the screen forwards through them does nothing
   * here; scroll state and coroutine scope are remembered because the screen takes them as
   * arguments.
   */
  internal val editBarcodeTemplateScreen: @Composable () -> Unit = {
      val previewState = getPreviewScreenState()
      val scrollState = rememberScrollState()
      val coroutineScope = rememberCoroutineScope()
      SettingsEditBarcodeTemplateScreen(previewState, scrollState, coroutineScope, {
        },
          {
        })
    }

  /**
   * Reuses the standalone lambda as the scaffold content, with isPreview set to true.
   */
  internal val editBarcodeTemplateScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
      AppScaffold(isPreview = true, content = editBarcodeTemplateScreen)
    }

  /**
   * The !! throws if the preview state has no inputData, so this preview depends on
   * getPreviewScreenState filling it.
   */
  internal val snContentPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
      val coroutineScope = rememberCoroutineScope()
      val resources = LocalResources.current
      val bottomSheetState = LocalBottomSheetState.current
      SnContent(coroutineScope = coroutineScope, resourcesProvider = resources,
        bottomSheetState = bottomSheetState, inputData =
          getPreviewScreenState().inputData!!)
    }

  /**
   * Builds one DATE-type serial with a yyMMdd pattern and renders it as the first card, index 0.
   */
  internal val snCardPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit =
    {
      val coroutineScope = rememberCoroutineScope()
      val screenState = getPreviewScreenState()
      val serial = BarcodeTemplate.Serial(1L, 2, BarcodeSegment(2, 7), "11",
          BarcodeTemplateSnType.DATE, "yyMMdd")
      CustomBarcodeTemplateSnCard(modifier = Modifier, screenState = screenState,
          coroutineScope = coroutineScope, bottomSheetState = bottomSheetState,
          resourcesProvider = resourcesProvider, index = 0, snItem = serial)
    }
}
