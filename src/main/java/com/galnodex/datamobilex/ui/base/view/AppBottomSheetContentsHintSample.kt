/*
 * Renders a hint content block with a fixed title and a repeated hint sentence as its body.
 */
package com.galnodex.datamobilex.ui.base.view

import androidx.compose.runtime.Composable

@Composable
public fun AppBottomSheetContentsHintSample(): Unit {
  HintContent(title = "Заголовок", hint = "Текст подсказки. Текст подсказки. Текст подсказки. Текст подсказки. Текст подсказки. Текст подсказки. Текст подсказки. Текст подсказки. ")
}
