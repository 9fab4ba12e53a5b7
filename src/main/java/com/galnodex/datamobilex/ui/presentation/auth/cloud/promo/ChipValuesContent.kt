/*
 * Renders one small chip per string, in list order, all unchecked-styled except the first, whose
 * text takes the checked-chip color.
 */
package com.galnodex.datamobilex.ui.presentation.auth.cloud.promo

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.galnodex.datamobilex.theme.chipCheckedText
import com.galnodex.datamobilex.ui.base.view.ChipSize
import com.galnodex.datamobilex.ui.base.view.Chip
import com.galnodex.datamobilex.ui.base.view.checkableChipStyle

/**
 * Чипы со значениями; первый чип выделен цветом текста.
 */
internal class ChipValuesContent(private val values: List<String>) {
  @Composable
  operator fun invoke() {
    // The base style is built once per composition and shared by every chip.
    val chipStyle = checkableChipStyle(checked = false, size = ChipSize.SMALL)
    // An empty list draws nothing; for ["A", "B"], "A" gets the recolored copy and "B" the base
    // style.
    values.forEachIndexed { index, value ->
      Chip(
        text = value,
        style = if (index == 0) {
          chipStyle.copy(contentColor = MaterialTheme.colors.chipCheckedText)
        } else {
          chipStyle
        },
      )
    }
  }
}
