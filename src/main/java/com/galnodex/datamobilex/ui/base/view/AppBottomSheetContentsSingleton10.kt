/*
 * Renders a slider bottom sheet for an integer that starts at 1 within a 0 to 10 range, with sheet
 * data in an error state titled Error.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

@Composable
public fun AppBottomSheetContentsSingleton10(): Unit {
  val value: MutableState<Int> = remember {
      mutableStateOf(1)
  }
  val sheetData: MutableState<BottomSheetData> = remember {
      mutableStateOf(BottomSheetData(state = BottomSheetDataState.ERROR, title = "Error"))
  }
  // Button text and click handler come from shared lambdas in AppBottomSheetContentsSingletons,
  // and closing does nothing.
  EditValueWithSliderBottomSheet(title = "Hello, I\'m sheet", false, value = value, sheetData = sheetData, buttonActionText = AppBottomSheetContentsSingletons.lambda16, buttonActionOnClick = AppBottomSheetContentsSingletons.lambda17, onClose = { }, max = 10, min = 0)
}
