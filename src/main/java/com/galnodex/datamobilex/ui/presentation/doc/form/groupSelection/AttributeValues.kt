/*
 * Renders the body of one attribute group card as a single row. A column of attribute lines fills
 * the width left over, and a "logged / task" quantity hint sits at the right edge. Both quantities
 * use the decimal-place count from the document settings.
 */
package com.galnodex.datamobilex.ui.presentation.doc.form.groupSelection

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.galnodex.datamobilex.common.extensions.formatUICountDecimal
import com.galnodex.datamobilex.core.manager.SettingsManager
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.theme.ColorPair
import com.galnodex.datamobilex.ui.base.view.HintText
import com.galnodex.datamobilex.ui.base.view.TitleText

/**
 * Body of an attribute group card: each filled attribute as "title: value", and the logged
 * against the task quantity of the group in the card's status colour.
 */
@Composable
internal fun AttributeValues(
    filledAttributes: List<DocFormAttributeEntity>,
    settings: SettingsManager,
    colorPair: ColorPair,
    logQty: Float,
    taskQty: Float
) {
    // The setting is read once and applied to both numbers, so the logged and task quantities
    // always show the same precision.
    val countDecimal = settings.docs().countDecimalSymbolsInQty
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) makes this column take only the width left after the unweighted hint is
        // measured, so long attribute text cannot push the quantity off the row.
        Column(modifier = Modifier.weight(1f)) {
            // The value falls back step by step: a non-empty valueName wins, then value, then "".
            // For example, a null valueName with value "12" shows "12".
            filledAttributes.forEach { attribute ->
                val value = attribute.valueName.orEmpty().ifEmpty { attribute.value.orEmpty() }
                val title = attribute.title.orEmpty()
                // An attribute without a title shows just its value rather than a bare leading ":
                // ". A title "Size" with value "L" gives "Size: L".
                TitleText(text = if (title.isEmpty()) value else "$title: $value")
            }
        }
        // With logQty 3 and taskQty 10 this reads "3 / 10", as rendered by formatUICountDecimal.
        // It takes the card's status colour.
        HintText(
            text = "${logQty.formatUICountDecimal(countDecimal)} / ${taskQty.formatUICountDecimal(countDecimal)}",
            color = colorPair.primary
        )
    }
}
