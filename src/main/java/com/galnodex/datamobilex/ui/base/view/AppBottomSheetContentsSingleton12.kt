/*
 * Builds a custom bottom-sheet content state around a shared screen lambda.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

@Composable
public fun AppBottomSheetContentsSingleton12(): Unit {
  AppBottomSheetState.Content.Custom(screen = AppBottomSheetContentsSingletons.lambda1)
}
