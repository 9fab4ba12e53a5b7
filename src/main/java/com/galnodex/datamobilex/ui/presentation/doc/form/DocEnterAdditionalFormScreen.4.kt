package com.galnodex.datamobilex.ui.presentation.doc.form

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributeEntity
import com.galnodex.datamobilex.domain.entities.docForm.attribute.DocFormAttributesEntity
import com.galnodex.datamobilex.theme.LocalSettingsManager
import com.galnodex.datamobilex.theme.docDetailItemError
import com.galnodex.datamobilex.theme.docDetailItemInProcess
import com.galnodex.datamobilex.theme.docDetailItemSuccess
import com.galnodex.datamobilex.theme.docDetailItemUsual
import com.galnodex.datamobilex.ui.base.view.AppCard
import com.galnodex.datamobilex.ui.base.view.AppCardBox

// Draws a manual-entry attribute card, colored by how far the logged quantity
// has got toward the task quantity.
@Composable
private fun AttributesManualEnterContent(
    attributes: DocFormAttributesEntity,
    attribute: DocFormAttributeEntity,
    onClicked: (DocFormAttributeEntity) -> Unit
) {
    val settingsManager = LocalSettingsManager.current

    // Falls back to value when valueName is null or empty; if both are missing the title is empty.
    val title = attribute.valueName.orEmpty().ifEmpty { attribute.value.orEmpty() }
    // Quantities come from the whole attributes set, not from this attribute, so every card drawn
    // from the same set gets the same color.
    val logQty = attributes.logQty
    val taskQty = attributes.taskQty

    // Цвета в зависимости от суммы.
    val colors = when {
        // Zero logged is checked first, so an untouched card stays in the usual color even when
        // taskQty is also zero and the two would be equal.
        logQty == 0.0F -> MaterialTheme.colors.docDetailItemUsual
        logQty < taskQty -> MaterialTheme.colors.docDetailItemInProcess
        // Exact Float equality: a logged 2.9999 against a task of 3.0 still counts as in process.
        logQty == taskQty -> MaterialTheme.colors.docDetailItemSuccess
        logQty > taskQty -> MaterialTheme.colors.docDetailItemError
        else -> MaterialTheme.colors.docDetailItemUsual
    }

    // Max intrinsic height gives the row a bounded height, letting the 8 dp strip's fillMaxHeight
    // stretch to the content.
    AppCard(
        modifier = Modifier
            .height(IntrinsicSize.Max),
        onClick = { onClicked(attribute) }
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Spacer(
                modifier = Modifier
                    .background(colors.primary)
                    .width(8.dp)
                    .fillMaxHeight()
            )
            // Данные.
            AppCardBox(
                modifier = Modifier.weight(1f)
            ) {
                AttributeCardContent(
                    title = title,
                    settingsManager = settingsManager,
                    colors = colors,
                    logQty = logQty,
                    taskQty = taskQty
                )
            }
        }

    }
}
