/*
 * Renders an edit-text bottom sheet with a fixed title, a hidden keyboard, remembered text and
 * sheet data in the success state.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

@Composable
public fun AppBottomSheetContentsEditTextSample(): Unit {
  // remember keeps each state across recompositions rather than recreating it with its initial
  // value.
  val value: MutableState<String> = remember {
      mutableStateOf("Text")
  }
  val sheetData: MutableState<BottomSheetData> = remember {
      mutableStateOf(BottomSheetData(state = BottomSheetDataState.SUCCESS))
  }
  EditTextBottomSheet(title = "Hello, I\'m title", isShowKeyboard = false, valueState = value, dataState = sheetData)
}
