package com.galnodex.datamobilex.ui.presentation.doc.filter_setup

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import com.galnodex.datamobilex.common.enums.SortTargetFields
import com.galnodex.datamobilex.theme.PreviewHelper
import com.galnodex.datamobilex.ui.base.view.AppScaffold

/**
 * Each preview lambda is created once and reused on every call. Because lambda_2 invokes lambda_1,
 * any edit to lambda_1 also changes what the scaffold preview renders.
 */
object ComposableSingletonsDocFilterSetupScreenKt {

  // Preview content: the filter setup screen with the preview state and no-op callbacks.
  internal var lambda_1: @Composable () -> Unit = {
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
  internal var lambda_2: @Composable PreviewHelper.PreviewHelperData.() -> Unit = {
    AppScaffold { lambda_1() }
  }
}
