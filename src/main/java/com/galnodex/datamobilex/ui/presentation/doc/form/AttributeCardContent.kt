/*
 * Lays out a manual-entry attribute card's body in one row: the title fills the remaining width
 * and the logged/task quantities sit at the end in the card's primary status colour. Both
 * quantities use the decimal count from the docs settings.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Body of a manual-entry attribute card: the attribute's value, and the logged against the task
 * quantity of the row in the card's status colour.
 */
@Composable
internal fun AttributeCardContent(
    title: String,
    settingsManager: SettingsManager,
    colors: ColorPair,
    logQty: Float,
    taskQty: Float
) {
    // Read once per composition and applied to both numbers, so logged and task quantities always
    // show the same precision.
    val countDecimal = settingsManager.docs().countDecimalSymbolsInQty
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Weight 1f gives the title all width left after the hint, so a long title wraps instead
        // of pushing the quantities off the row.
        TitleText(text = title, modifier = Modifier.weight(1f))
        // Text has the form "<logged> / <task>", coloured with colors.primary so it matches the
        // card's status.
        HintText(
            text = "${logQty.formatUICountDecimal(countDecimal)} / ${taskQty.formatUICountDecimal(countDecimal)}",
            color = colors.primary
        )
    }
}
