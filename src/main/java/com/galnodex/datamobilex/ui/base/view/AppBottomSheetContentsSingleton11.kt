/*
 * Renders bottom sheet content fixed at 400 dp tall with a shared header lambda, as an extension
 * on PreviewHelper.PreviewHelperData.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
public fun PreviewHelper.PreviewHelperData.AppBottomSheetContentsSingleton11(): Unit {
  AppBottomSheetContent(modifier = Modifier.height(height = 400.dp), header = AppBottomSheetContentsSingletons.lambda18)
}
