package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Each preview lambda is created once and reused on every call. Because
 * docFilterSetupScreenPreview invokes docFilterSetupScreenContentPreview, any edit to
 * docFilterSetupScreenContentPreview also changes what the scaffold preview renders.
 */
object ComposableSingletonsDocFilterSetupScreenKt {

  // Preview content: the filter setup screen with the preview state and no-op callbacks.
  internal var docFilterSetupScreenContentPreview: @Composable () -> Unit = {
    DocFilterSetupScreenContent(
      rememberLazyListState(),
      rememberCoroutineScope(),
      getPreviewScreenState(),
      SortTargetFields.ARTS,
      {},
      {},
      {},
      {}
    )
  }

  // Preview wrapper: hosts the preview content inside the app scaffold.
  internal var docFilterSetupScreenPreview: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold { docFilterSetupScreenContentPreview() }
  }
}
