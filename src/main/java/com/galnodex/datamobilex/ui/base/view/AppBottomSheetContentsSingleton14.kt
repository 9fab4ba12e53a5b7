/*
 * Renders bottom sheet content with only a shared header lambda, as a
 * PreviewHelper.PreviewHelperData extension.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

import com.galnodex.datamobilex.theme.PreviewHelper

@Composable
public fun PreviewHelper.PreviewHelperData.AppBottomSheetContentsSingleton14(): Unit {
  AppBottomSheetContent(header = AppBottomSheetContentsSingletons.lambda20)
}
