package com.galnodex.datamobilex.ui.base.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A message followed by its values, each shown as a chip (a device id, a code ...). Without
 * chips only the text is shown.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun TextWithChips(
    text: String,
    chips: List<String>?,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier) {
        // A text that names its values by place (%1$s) takes them in; the chips then aren't repeated.
        val isFilled = !chips.isNullOrEmpty() && text.contains("%1\$s")
        HintText(text = if (isFilled) text.format(*chips!!.toTypedArray()) else text)
        if (!chips.isNullOrEmpty() && !isFilled) {
            FlowRow(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                chips.forEach { chip ->
                    Chip(text = chip, style = grayChipStyle(), isClickable = false)
                }
            }
        }
    }
}
